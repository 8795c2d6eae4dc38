/*
 * Runs a callback a set number of times on a background java.util.Timer. TickTask raises the
 * shared tickCount on each firing and posts onTick to the UI thread, or onFinish once the count
 * reaches maxTicks.
 */
package com.nd.overseas.util;

import java.util.Timer;

public class PeriodicTimer {
    private Timer timer;
    int tickCount;

    public void schedule(final long delay, final long periodBetweenTicks, final int maxTicks, final Callback callback) {
        // Cancelling first makes a repeat call replace the running timer instead of adding a
        // second one; a null callback leaves nothing scheduled.
        cancel();
        if (callback == null) return;
        timer = new Timer();
        tickCount = 0;
        timer.schedule(new TickTask(this, maxTicks, callback), delay, periodBetweenTicks);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public interface Callback {
        void onTick(final int tickCount);

        void onFinish();
    }
}
