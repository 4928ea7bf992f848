/*
 * Adds pull-to-refresh and load-more to a ListView through its own touch and scroll hooks, with
 * busy flags that the caller clears. A drag that starts with the list at its top and moves down
 * more than 60 dp calls onRefresh, but only if the load listener also implements
 * OnRefreshListener. Reaching the bottom after scrolling calls onLoadMore once until
 * onLoadMoreComplete. setCanLoadMore(false) stops it, and setting the listener again turns it back
 * on. Scroll positions are also passed to an optional ScrollViewListener.
 */
package com.dradera.vr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dradera.vr.utils.DisplayUtil;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 在顶部下拉时，若加载监听器也实现了 OnRefreshListener，就调用它的 onRefresh；
 * 滚动到底部且还能加载时，调用 onLoadMore。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface ScrollViewListener {
        void onScrollChanged(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private OnLoadMoreListener loadListener;
    private ScrollViewListener scrollViewListener;
    private boolean canLoadMore = true;
    private boolean loading = false;
    private boolean refreshing = false;
    /**
     * -1 means the current touch did not begin with the list at its top.
     */
    private float pullStartY = -1;
    private final int pullDistance;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = DisplayUtil.dip2px(context, 60);
        // The list is its own scroll listener, so calling setOnScrollListener again would turn off
        // load-more.
        setOnScrollListener(this);
    }

    /**
     * 每次请求前设置，重新允许加载更多，由返回的页数决定是否还有下一页
     */
    public void setOnLoadListener(OnLoadMoreListener listener) {
        loadListener = listener;
        canLoadMore = true;
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    public void onLoadMoreComplete() {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // canScrollVertically(-1) is false only when the list is at its top, so only then
                // may a pull begin.
                pullStartY = canScrollVertically(-1) ? -1 : ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Example at density 2: 60 dp is 120 px, so a down at y=50 and an up at y=200
                // refreshes, while an up at y=150 does not.
                if (pullStartY >= 0 && ev.getY() - pullStartY > pullDistance && !refreshing
                        && loadListener instanceof OnRefreshListener) {
                    // Stays true until onRefreshComplete and blocks further refreshes until then.
                    refreshing = true;
                    ((OnRefreshListener) loadListener).onRefresh();
                }
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
        }
        // Always forwarded, so the list still scrolls and handles clicks as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // 只在列表已经滚动过、并到达底部时加载下一页
        if (loadListener != null && canLoadMore && !loading
                && canScrollVertically(-1) && !canScrollVertically(1)) {
            // Set before the callback so that scroll events during the load do not ask for the
            // same page twice.
            loading = true;
            loadListener.onLoadMore();
        }
    }
}
