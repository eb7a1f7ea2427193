/*
 * Splits its height into 26 equal rows, draws one letter per row and maps touch positions back to
 * a row. The current row is kept in choose, so the listener and the optional TextView hear only
 * about changes. Release or cancel resets choose, so the next press reports its letter again.
 */
package com.obtanex.yuexiangzhongyou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A–Z 字母索引条：按住或滑过字母时回调该字母，松手后隐藏中间的提示
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private OnTouchingLetterChangedListener listener;
    private TextView mTextDialog;
    private int choose = -1;
    private Paint paint = new Paint();

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        mTextDialog = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each baseline sits a quarter row above its row's bottom: a height of 520 gives rows
            // of 20, so A sits at 15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 1) - singleHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts touch y into a row: y 250 out of 520 gives 12.5, truncated to 12, which is M.
        // The cast truncates toward zero, so a y just above the top still gives 0.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.GONE);
            }
        } else if (c != choose && c >= 0 && c < LETTERS.length) {
            choose = c;
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[c]);
            }
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[c]);
            }
        }
        // Consuming every event keeps the move and up events coming after the first down.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
