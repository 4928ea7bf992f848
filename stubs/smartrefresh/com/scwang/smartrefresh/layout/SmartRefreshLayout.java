/*
 * Stand-in for SmartRefreshLayout 1.0's view (com.scwang.smartrefresh.layout), which no registry
 * serves: a layout around one scrolling child. Pulling down while the child is at its top calls
 * onRefresh while refresh is enabled; pulling up while it is at its bottom calls onLoadmore while
 * load-more is enabled and not finished. finishRefresh and finishLoadmore end a pull.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Turns vertical drags on the first child into refresh and load-more calls: intercepted moves past
 * the touch slop shift the child by half the drag, and release beyond 60 dp sets refreshing or
 * loading and calls the listener, blocking further pulls until finishRefresh or finishLoadmore
 * clears the flag.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private final int triggerDistance;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean loadmoreFinished = false;
    private boolean refreshing = false;
    private boolean loading = false;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    private boolean canRefresh() {
        View content = getChildAt(0);
        return enableRefresh && refreshListener != null && !refreshing
                && content != null && !content.canScrollVertically(-1);
    }

    private boolean canLoadmore() {
        View content = getChildAt(0);
        return enableLoadmore && !loadmoreFinished && loadmoreListener != null && !loading
                && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return (dy > touchSlop && canRefresh()) || (dy < -touchSlop && canLoadmore());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View content = getChildAt(0);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (content != null && ((dy > 0 && canRefresh()) || (dy < 0 && canLoadmore()))) {
                    content.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dy > triggerDistance && canRefresh()) {
                    refreshing = true;
                    refreshListener.onRefresh(this);
                } else if (dy < -triggerDistance && canLoadmore()) {
                    loading = true;
                    loadmoreListener.onLoadmore(this);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    // The child always springs back here; unlike the library, this stub draws no
                    // header or footer and holds nothing open while refreshing or loading.
                    content.setTranslationY(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    @Override
    public void setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
            }
        }, delayed);
    }

    @Override
    public void finishLoadmore() {
        loading = false;
    }
}
