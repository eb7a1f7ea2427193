/*
 * Receives the codes posted by the timer tasks and acts on LoopView on the handler's own looper
 * thread: 1000 redraws, 2000 snaps to the selected item, and 3000 reports the selection.
 */
package com.obtanex.yuexiangzhongyou.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handle the message from LoopView
 */
final class MessageHandler extends Handler {
    final LoopView loopView;

    MessageHandler(LoopView lv) {
        super();
        this.loopView = lv;
    }

    // 重写handleMessage方法
    public final void handleMessage(Message msg) {
        if (msg.what==1000)
            loopView.invalidate();
        if (msg.what==2000)
            LoopView.snapToSelectedItem(loopView);
        else if (msg.what==3000)
            loopView.notifyItemSelected();
        super.handleMessage(msg);
    }
}
