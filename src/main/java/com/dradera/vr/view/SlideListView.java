/*
 * Lets one row at a time be swiped left, up to moveWidth, by scrolling the row's own content to
 * show what lies past its right edge. A drag counts as horizontal once it passes the touch slop
 * and moves more sideways than up or down. The list then intercepts it and drags the touched row.
 * On release the row snaps open if it is more than half open, and closed otherwise. Touching any
 * other row closes the open one.
 */
package com.dradera.vr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.dradera.vr.utils.DisplayUtil;

/**
 * 条目向左滑动 moveWidth，露出右侧的删除按钮；向右滑动或滑动其他条目时收回
 */
public class SlideListView extends ListView {

    /**
     * Zero until setMoveWidth is called, and while it is zero no row can move.
     */
    private int moveWidth;
    private final int touchSlop;
    private float downX, downY;
    private View touchedRow;
    private View openRow;
    private boolean sliding;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 滑动的宽度，单位 dp
     */
    public void setMoveWidth(int dp) {
        moveWidth = DisplayUtil.dip2px(getContext(), dp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            sliding = false;
            int position = pointToPosition((int) downX, (int) downY);
            // pointToPosition gives an adapter position, and subtracting the first visible
            // position turns it into a child index.
            touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            if (openRow != null && openRow != touchedRow) {
                openRow.scrollTo(0, 0);
                openRow = null;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalSlide(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && (sliding || isHorizontalSlide(ev))) {
            // Sliding is only set when touchedRow is not null. An open row starts the drag from
            // moveWidth, so dragging it right closes it.
            int start = touchedRow == openRow ? moveWidth : 0;
            // Example with moveWidth 160: a closed row dragged 50 px left scrolls to 50, an open
            // row dragged 50 px right goes to 110, and results are clamped to 0..160.
            touchedRow.scrollTo(Math.max(0, Math.min(moveWidth, start + (int) (downX - ev.getX()))), 0);
            return true;
        }
        if (sliding && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            // Example with moveWidth 160: a release at 90 opens the row to 160, and a release at
            // 80 closes it to 0.
            boolean open = touchedRow.getScrollX() > moveWidth / 2;
            touchedRow.scrollTo(open ? moveWidth : 0, 0);
            openRow = open ? touchedRow : null;
            sliding = false;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHorizontalSlide(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // Once set, sliding stays true until the next down or the release.
        if (touchedRow != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            sliding = true;
        }
        return sliding;
    }
}
