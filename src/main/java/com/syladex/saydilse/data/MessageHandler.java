/*
 * Runs LoopView work on the handler's thread, chosen by message code: 1000 redraws the view, 2000
 * reports that scrolling has finished, and 3000 refreshes its items.
 */
package com.syladex.saydilse.data;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final LoopView loopView;

    MessageHandler(LoopView loopview) {
        loopView = loopview;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        if (paramMessage.what == 1000)
            loopView.invalidate();
        if (paramMessage.what == 2000)
            LoopView.handleScrollFinished(loopView);
        else if (paramMessage.what == 3000)
            loopView.updateItems();
        super.handleMessage(paramMessage);
    }
}
