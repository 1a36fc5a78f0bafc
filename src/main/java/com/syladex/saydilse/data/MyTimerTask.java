/*
 * Timer task that scrolls a LoopView a few pixels per run until the target index is centred. The
 * first run works out the remaining pixel distance. Each later run moves totalScrollY and asks the
 * handler to redraw. When less than one pixel is left, it cancels the timer and sends message
 * 2000.
 */
package com.syladex.saydilse.data;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
    private final LoopView loopView;
    private final int targetIndex;
    private final Timer timer;
    private float offset;
    private float velocity;

    MyTimerTask(LoopView loopview, int i, Timer timer) {
        loopView = loopview;
        targetIndex = i;
        this.timer = timer;
        // This value marks the offset as not yet computed, so the first run() calculates the real
        // distance.
        offset = 2.147484E+009F;
        velocity = 0.0F;
    }

    @Override
    public final void run() {
        if (offset == 2.147484E+009F) {
            // For example, target 3, selected 1, lineSpacing 2 and itemHeight 20 give an offset of
            // 80 and a velocity of -1000.
            offset = (float) (targetIndex - LoopView.getSelectItem(loopView)) * loopView.lineSpacing * loopView.itemHeight;
            if (targetIndex > LoopView.getSelectItem(loopView))
                velocity = -1000F;
            else
                velocity = 1000F;
        }
        if (Math.abs(offset) < 1.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            // With velocity ±1000 each step is ±10 pixels, so an offset of 80 takes eight runs. It
            // is clamped below so the last step lands exactly.
            int i = (int) (((float) 10 * velocity) / 1000.0F);
            if (Math.abs(offset) < (float) Math.abs(i))
                i = (int) -offset;
            loopView.totalScrollY = loopView.totalScrollY - i;
            offset = (float) i + offset;
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
