/*
 * Watches layout passes of the given view and compares the window's visible frame with the root
 * view's height to decide whether the soft keyboard is up. The isOpen flag belongs to each
 * instance and starts false, so callbacks fire only on a change, and a first layout with the
 * keyboard already up reports onOpen.
 */
package com.obtanex.yuexiangzhongyou.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出和收起：根布局可见高度比屏幕少出四分之一以上时视为键盘打开
 */
public class ScreenUtil {

    private Activity activity;
    private boolean isOpen = false;

    public ScreenUtil(Activity activity) {
        this.activity = activity;
    }

    public void observeInputlayout(View anyView, final OnInputActionListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        anyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rootView.getRootView().getHeight();
                // Uses an integer quarter: a root of 1920 px gives 480, so a visible bottom of
                // 1120 hides 800 px and counts as open.
                boolean open = screenHeight - rect.bottom > screenHeight / 4;
                if (open != isOpen) {
                    isOpen = open;
                    if (open) {
                        listener.onOpen();
                    } else {
                        listener.onClose();
                    }
                }
            }
        });
    }

    public interface OnInputActionListener {
        void onOpen();

        void onClose();
    }
}
