/*
 * Runs a PeriodicTimer while the main looper is left unprocessed, then drains the looper in one
 * go. The check is that late deliveries keep their own counts and order, and that finish is heard
 * exactly once.
 */
package com.nd.overseas.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The countdown of the email code's send button, whose ticks the main thread hears late. */
@RunWith(RobolectricTestRunner.class)
public class PeriodicTimerTest {

    @Test
    public void ticksHeardLateKeepTheirCountsAndFinishOnce() throws Exception {
        List<String> heard = new ArrayList<String>();
        PeriodicTimer timer = new PeriodicTimer();
        // The expected record is ticks 1 and 2 and then finish, so the timer's third count shows
        // up as onFinish rather than a third onTick.
        timer.schedule(0, 5, 3, new PeriodicTimer.Callback() {
            @Override
            public void onTick(int tickCount) {
                heard.add(String.valueOf(tickCount));
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }
        });
        // the main thread is busy while the ticks fire
        long end = System.currentTimeMillis() + 5000;
        // Polls the timer's own tickCount for up to five seconds, because the callbacks cannot run
        // until the looper is idled.
        while (timer.tickCount < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1, 2, finish]", heard.toString());
        timer.cancel();
    }
}
