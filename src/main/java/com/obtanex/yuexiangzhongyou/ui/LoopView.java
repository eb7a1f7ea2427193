/*
 * Draws a list as a wheel of seven rows and moves it by one offset, totalScrollY, measured from
 * the start item positon. Drags change that offset directly, clamped to the ends of the list,
 * while flings and taps hand the motion to timer tasks that run every 10 ms. getSelectItem derives
 * the centred item from the offset for both drawing and snapping. A release after a plain drag
 * snaps the offset to a whole row and posts message 3000 to the handler.
 */
package com.obtanex.yuexiangzhongyou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 滚轮选择控件：上下滑动或抛动选择一项，停下后对齐到最近的一项并回调 LoopListener
 */
public class LoopView extends View {

    private static final int VISIBLE_COUNT = 7;

    Handler handler;
    // 相对初始项 positon 的滚动距离，正数表示往后面的项滚动
    int totalScrollY;
    boolean isLoop = false;
    int positon;
    // 行高 = lineSpacingMultiplier * textHeight（行距系数 × 文字高度）
    float lineSpacingMultiplier = 2.0F;
    int textHeight;
    List<String> arrayList = new ArrayList<String>();
    private LoopListener loopListener;
    private Timer timer;
    private GestureDetector gestureDetector;
    private Paint paintNormal = new Paint();
    private Paint paintSelected = new Paint();

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        // 18sp in pixels: with scaledDensity 3 this gives 54, so a row is 108 px and the view is
        // 756 px tall.
        float textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
        paintNormal.setAntiAlias(true);
        paintNormal.setTextAlign(Paint.Align.CENTER);
        paintNormal.setTextSize(textSize);
        paintNormal.setColor(Color.parseColor("#AFAFAF"));
        paintSelected.set(paintNormal);
        paintSelected.setColor(Color.parseColor("#2A2A2A"));
        textHeight = (int) Math.ceil(textSize);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops any running fling or tap animation, so the finger takes over.
                cancelTimer();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which scrolls toward later
                // items. Clamp example: with 10 items, positon 3 and a row of 108, the range is
                // -324 to 648.
                totalScrollY += (int) distanceY;
                int min = (int) (-positon * lineSpacingMultiplier * textHeight);
                int max = (int) ((arrayList.size() - 1 - positon) * lineSpacingMultiplier * textHeight);
                totalScrollY = Math.max(min, Math.min(max, totalScrollY));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelTimer();
                timer = new Timer();
                // Passes the fling velocity and the Timer itself to LoopTimerTask, which runs at
                // once and then every 10 ms.
                timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0, 10);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 点中上下的某一项时滚到该项
                int target = getSelectItem(LoopView.this) + Math.round((e.getY() - getHeight() / 2f) / (lineSpacingMultiplier * textHeight));
                // The target above is the tap's distance from the centre in rows, rounded: with a
                // height of 756 and a tap at y 600, (600 - 378) / 108 ≈ 2.06, which means two rows
                // past the current item. The result is then clamped to the list.
                target = Math.max(0, Math.min(arrayList.size() - 1, target));
                cancelTimer();
                timer = new Timer();
                timer.schedule(new MyTimerTask(LoopView.this, target, timer), 0, 10);
                return true;
            }
        });
    }

    public void setArrayList(List<String> list) {
        // Keeps the current offset and start index, so call setPosition after setting a new list
        // to recentre it.
        arrayList = list;
        invalidate();
    }

    public void setPosition(int position) {
        positon = position;
        totalScrollY = 0;
        invalidate();
    }

    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    static int getSelectItem(LoopView view) {
        // Float division followed by rounding picks the nearest row: positon 3, offset 170 and row
        // 108 give 3 + round(1.57) = 5, which is then clamped to 0..size-1.
        int item = view.positon + Math.round(view.totalScrollY / (view.lineSpacingMultiplier * view.textHeight));
        return Math.max(0, Math.min(view.arrayList.size() - 1, item));
    }

    // 滚动结束：对齐到最近的一项，然后通知选中
    static void snapToSelectedItem(LoopView view) {
        // Rewrites the offset as a whole number of rows, so drawing lands exactly on a row: item 5
        // from positon 3 with a row of 108 gives 216.
        view.totalScrollY = (int) ((getSelectItem(view) - view.positon) * view.lineSpacingMultiplier * view.textHeight);
        view.invalidate();
        view.handler.sendEmptyMessage(3000);
    }

    void notifyItemSelected() {
        // Skips the call when there is no listener, or when the list is empty and the clamp would
        // still return 0 for an item that does not exist.
        if (loopListener != null && arrayList.size() > 0) {
            loopListener.onItemSelect(getSelectItem(this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the parent's spec and is always seven rows, while the width takes the
        // spec's size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (VISIBLE_COUNT * lineSpacingMultiplier * textHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = lineSpacingMultiplier * textHeight;
        float centerY = getHeight() / 2f;
        int selected = getSelectItem(this);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintNormal);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintNormal);
        for (int i = 0; i < arrayList.size(); i++) {
            // Row i sits (i - positon) rows from the centre, shifted up by the offset, and rows
            // lying more than a row off screen are skipped.
            float y = centerY + (i - positon) * itemHeight - totalScrollY;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            canvas.drawText(arrayList.get(i), getWidth() / 2f, y + textHeight / 3f, i == selected ? paintSelected : paintNormal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector reports a release as handled for a tap or a fling, whose timer tasks finish
        // the motion, so only an unhandled release after a plain drag snaps here.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            snapToSelectedItem(this);
        }
        return true;
    }
}
