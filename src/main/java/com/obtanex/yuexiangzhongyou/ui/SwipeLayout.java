/*
 * Row layout that drags its first child left to uncover the second, which is laid out just to the
 * right of it. A ViewDragHelper drives the drag, the callbacks keep both children moving together,
 * and a release settles the row fully open or fully closed. isOpen survives re-layout.
 * SwipeLayoutManager keeps one row open at a time: a touch down here closes any other open row,
 * and open registers this one.
 */
package com.obtanex.yuexiangzhongyou.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可左滑露出删除按钮的列表行：第一个子 View 是内容，第二个是右侧的删除区
 */
public class SwipeLayout extends FrameLayout {

    private View contentView;
    private View deleteView;
    private ViewDragHelper dragHelper;
    private boolean isOpen = false;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initialisers run before this constructor body, so callback is already set here.
        dragHelper = ViewDragHelper.create(this, callback);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires the content view first and the delete area second in the XML.
        contentView = getChildAt(0);
        deleteView = getChildAt(1);
    }

    public View getContentView() {
        return contentView;
    }

    public View getDeleteView() {
        return deleteView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Re-layout keeps the open position instead of snapping back, using the delete width as
        // the offset.
        int offset = isOpen ? -deleteView.getMeasuredWidth() : 0;
        contentView.layout(offset, 0, offset + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        deleteView.layout(contentView.getRight(), 0, contentView.getRight() + deleteView.getMeasuredWidth(),
                deleteView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ViewDragHelper starts intercepting only once a drag passes its slop, so taps still reach
        // the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new press on this row first closes any other open row.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
            if (manager.getOpenInstance() != null && manager.getOpenInstance() != this) {
                manager.closeOpenInstance();
            }
        }
        // 横向滑动时不让列表抢走事件
        getParent().requestDisallowInterceptTouchEvent(true);
        dragHelper.processTouchEvent(event);
        return true;
    }

    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return deleteView.getMeasuredWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int width = deleteView.getMeasuredWidth();
            if (child == contentView) {
                // The content may sit only between fully open, at -width, and closed, at 0.
                return Math.max(-width, Math.min(0, left));
            }
            // The delete area stays between contentW - width and contentW, mirroring the content's
            // range.
            return Math.max(contentView.getMeasuredWidth() - width, Math.min(contentView.getMeasuredWidth(), left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (changedView == contentView) {
                // Moving the other child by the same dx keeps the two edge to edge, whichever one
                // is dragged.
                deleteView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Opens once the content has passed half the delete width: with a width of 200, -120
            // opens and -80 closes.
            if (contentView.getLeft() < -deleteView.getMeasuredWidth() / 2) {
                open();
            } else {
                close();
            }
        }
    };

    public void open() {
        isOpen = true;
        SwipeLayoutManager.getInstance().setOpenInstance(this);
        // Only the content is animated, and the delete area follows through onViewPositionChanged.
        // Registering this row first closes any other open row.
        dragHelper.smoothSlideViewTo(contentView, -deleteView.getMeasuredWidth(), 0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void close() {
        isOpen = false;
        // Clears the manager only if it points here, so closing an old row does not forget a newer
        // one.
        if (SwipeLayoutManager.getInstance().getOpenInstance() == this) {
            SwipeLayoutManager.getInstance().setOpenInstance(null);
        }
        dragHelper.smoothSlideViewTo(contentView, 0, 0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle and asks for another frame until the settle ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
