package com.oblalor.manga.views.pullrefresh;

/**
 * Pull-down refresh and load-more at the end of a PullToRefreshRecyclerView.
 */
public interface OnPullRefreshListener {
    void onRefresh();

    void onLoadMore();
}
