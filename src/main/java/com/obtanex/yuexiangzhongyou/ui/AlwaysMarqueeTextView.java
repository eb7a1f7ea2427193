/*
 * Forces single-line text with endless marquee scrolling; a repeat limit of -1 means repeat
 * forever.
 */
package com.obtanex.yuexiangzhongyou.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 不需要获得焦点也一直滚动的跑马灯文字
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView runs the marquee only while the view reports focus, so returning true keeps it
     * running.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
