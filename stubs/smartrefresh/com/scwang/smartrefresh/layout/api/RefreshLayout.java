/*
 * Stand-in for SmartRefreshLayout 1.0's RefreshLayout (com.scwang.smartrefresh.layout), which no
 * registry serves: only the members this app calls, written from its callers.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void setEnableRefresh(boolean enable);

    void setEnableLoadmore(boolean enable);

    /** true: no more pages, pulling up no longer loads */
    void setLoadmoreFinished(boolean finished);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    void finishRefresh();

    /** ends the refresh after the given milliseconds */
    void finishRefresh(int delayed);

    void finishLoadmore();
}
