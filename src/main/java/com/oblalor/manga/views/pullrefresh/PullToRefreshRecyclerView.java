/*
 * Builds its own view tree in the constructor: a SwipeRefreshLayout holding the RecyclerView, with
 * an empty-view container and a bottom-centred progress bar stacked over them. The listener gets
 * onRefresh from a pull or from doPullRefresh, and onLoadMore when a downward scroll reaches the
 * end. The caller ends these with stopRefresh, stopLoadMore or finishLoading. The loadingMore flag
 * and the refreshing state of the swipe layout together keep a load-more from starting twice or
 * during a refresh.
 */
package com.oblalor.manga.views.pullrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.oblalor.manga.R;

/**
 * A RecyclerView inside a SwipeRefreshLayout: pulling down calls onRefresh, scrolling to the end
 * calls onLoadMore while pull-load is enabled, and an empty view can be shown over the list.
 */
public class PullToRefreshRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout swipeLayout;
    private final RecyclerView recyclerView;
    private final FrameLayout emptyContainer;
    private final ProgressBar loadMoreView;
    private OnPullRefreshListener listener;
    /**
     * This is false until setPullLoadEnabled(true) is called, so by default reaching the end of
     * the list does nothing.
     */
    private boolean pullLoadEnabled;
    /**
     * loadMore sets this, and only stopLoadMore or finishLoading clears it; until one of them
     * runs, no further load-more can start.
     */
    private boolean loadingMore;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        swipeLayout = new SwipeRefreshLayout(context);
        swipeLayout.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // FrameLayout draws its children in the order they were added, so the empty container and
        // progress bar added next appear over the list.
        addView(swipeLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyContainer = new FrameLayout(context);
        emptyContainer.setVisibility(GONE);
        addView(emptyContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadMoreView = new ProgressBar(context);
        loadMoreView.setVisibility(GONE);
        addView(loadMoreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) listener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the bottom has been reached. Each later scroll event at the bottom calls
                // loadMore again, and its guard turns the call away.
                if (dy > 0 && !view.canScrollVertically(1)) loadMore();
            }
        });
    }

    public RecyclerView getRefreshableView() {
        return recyclerView;
    }

    public void setOnRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    /**
     * Reaching the end starts one load-more at a time, and none during a refresh.
     */
    private void loadMore() {
        if (!pullLoadEnabled || loadingMore || swipeLayout.isRefreshing() || listener == null) return;
        loadingMore = true;
        loadMoreView.setVisibility(VISIBLE);
        listener.onLoadMore();
    }

    /**
     * Refreshes as a pull would, after delayMillis; showIndicator shows the spinner meanwhile.
     */
    public void doPullRefresh(boolean showIndicator, long delayMillis) {
        // Without the indicator, the refresh still runs after the delay but no spinner shows. With
        // it, the spinner stays until stopRefresh or finishLoading is called.
        if (showIndicator) swipeLayout.setRefreshing(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the delay runs out, so a listener set or cleared in
                // the meantime is the one used.
                if (listener != null) listener.onRefresh();
            }
        }, delayMillis);
    }

    public void stopRefresh() {
        swipeLayout.setRefreshing(false);
    }

    public void stopLoadMore() {
        loadingMore = false;
        loadMoreView.setVisibility(GONE);
    }

    /**
     * Ends both indicators and shows the list again.
     */
    public void finishLoading() {
        stopRefresh();
        stopLoadMore();
        hideEmptyView();
    }

    /**
     * Drops any earlier empty view. The new one stays hidden until showEmptyView is called.
     */
    public void setEmptyView(View emptyView) {
        emptyContainer.removeAllViews();
        emptyContainer.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Without an empty view set, the plain EmptyView with a default line is shown. */
    public void showEmptyView() {
        if (emptyContainer.getChildCount() == 0) {
            new EmptyView(getContext(), this).setText(getContext().getString(R.string.empty_list));
        }
        emptyContainer.setVisibility(VISIBLE);
    }

    public void hideEmptyView() {
        emptyContainer.setVisibility(GONE);
    }

    public void scrollToTop(final boolean smooth, long delayMillis) {
        // The scroll runs through this view's message queue after delayMillis. smooth chooses an
        // animated scroll to item 0 over an instant jump.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (smooth) {
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
            }
        }, delayMillis);
    }
}
