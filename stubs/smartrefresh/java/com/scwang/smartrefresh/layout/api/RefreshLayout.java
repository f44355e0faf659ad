// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (1.x is not served, and the served 2.x kernel is
// built against the pre-androidx support library, which is not served either): the members the app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishRefreshWithNoMoreData();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout finishLoadMoreWithNoMoreData();
}
