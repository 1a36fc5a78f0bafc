/*
 * Drives a fling on a LoopView one tick per Timer run. Each run moves the view's totalScrollY by
 * the current velocity, decays that velocity by 20 and posts message 1000 to the view's handler.
 * Once the velocity is small it cancels the timer and posts 2000 instead.
 */
package com.syladex.saydilse.data;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
    // Sentinel meaning the velocity has not been taken from the fling yet
    private float currentVelocity;

    private final LoopView loopView;
    private final Timer timer;
    private final float initialVelocity;

    LoopTimerTask(LoopView loopView, float velocityY, Timer timer) {
        this.loopView = loopView;
        this.initialVelocity = velocityY;
        this.timer = timer;
        this.currentVelocity = 2.147484E09F;
    }

    @Override
    public final void run() {
        // On the first run the fling velocity is capped at ±2000, e.g. 3500 becomes 2000 and -2500
        // becomes -2000.
        if (currentVelocity == 2.147484E09F) {
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = initialVelocity;
            }
        }
        // The fling ends at a magnitude of 20 or less; starting from 2000 and losing 20 per run,
        // that takes 99 runs.
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            // Each step is a hundredth of the velocity, truncated toward zero: 2000 moves 20,
            // while 150 moves 1.
            int y = (int) ((currentVelocity * 10F) / 1000F);
            LoopView loopview = loopView;
            loopview.totalScrollY = loopview.totalScrollY - y;

            // Without looping, reaching either end clamps the offset there and sets the velocity
            // to ±40. After the decay below that is 20 in magnitude, so the fling ends on the next
            // run.
            if (!loopView.isLoop) {
                if (loopView.totalScrollY <= (int) (-loopView.positon * (loopView.l * loopView.h))) {
                    currentVelocity = 40F;
                    loopView.totalScrollY = (int) (-loopView.positon * (loopView.l * loopView.h));
                } else if (loopView.totalScrollY >= (int) ((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.l * loopView.h))) {
                    loopView.totalScrollY = (int) ((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.l * loopView.h));
                    currentVelocity = -40F;
                }
            }
            if (currentVelocity < 0.0F) {
                currentVelocity = currentVelocity + 20F;
            } else {
                currentVelocity = currentVelocity - 20F;
            }
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
