package com.nd.overseas.util;

import java.util.TimerTask;

class TickTask extends TimerTask {
    final PeriodicTimer periodicTimer;
    final int maxTicks;
    final PeriodicTimer.Callback callback;

    TickTask(final PeriodicTimer periodicTimer,
             final int maxTicks,
             final PeriodicTimer.Callback callback) {
        this.periodicTimer = periodicTimer;
        this.maxTicks      = maxTicks;
        this.callback      = callback;
    }

    @Override
    public void run() {
        // The count is raised on the timer thread and handed to this tick's runnable. The UI
        // thread then decides between onTick and onFinish. The finishing tick is the last one.
        int tickCount = ++periodicTimer.tickCount;
        if (tickCount >= maxTicks) {
            // This stops only the task. The Timer itself is released by PeriodicTimer.cancel() or
            // the next schedule.
            cancel();
        }
        ThreadUtils.runOnUiThread(new TickRunnable(this, tickCount));
    }
}
