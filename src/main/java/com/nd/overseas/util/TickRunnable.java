package com.nd.overseas.util;

class TickRunnable implements Runnable {
    final TickTask tickTask;

    TickRunnable(final TickTask tickTask) {this.tickTask = tickTask;}

    @Override
    public void run() {
        // A maxTicks of 1 or less finishes on the first tick without any onTick.
        if (tickTask.periodicTimer.tickCount < tickTask.maxTicks) {
            tickTask.callback.onTick(tickTask.periodicTimer.tickCount);
        } else {
            tickTask.callback.onFinish();
            // This stops only the task. The Timer itself is released by PeriodicTimer.cancel() or
            // the next schedule.
            tickTask.cancel();
        }
    }
}
