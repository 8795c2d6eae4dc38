package com.nd.overseas.util;

class TickRunnable implements Runnable {
    final TickTask tickTask;
    // This tick's count, taken on the timer thread when the tick fires.
    final int tickCount;

    TickRunnable(final TickTask tickTask, final int tickCount) {this.tickTask = tickTask; this.tickCount = tickCount;}

    @Override
    public void run() {
        // A maxTicks of 1 or less finishes on the first tick without any onTick.
        if (tickCount < tickTask.maxTicks) {
            tickTask.callback.onTick(tickCount);
        } else {
            tickTask.callback.onFinish();
        }
    }
}
