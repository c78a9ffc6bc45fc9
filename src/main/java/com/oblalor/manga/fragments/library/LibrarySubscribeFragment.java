/*
 * Fetches the subscription list for one harmony value from the API and shows it in a three-column
 * grid of ComicGridBinder cells. A pull to refresh and onRefreshData both go through
 * loadSubscriptions. Its success and error paths both end in showList, so the spinner stops and
 * the empty view matches mItems either way. The whole list arrives in one response, so load-more
 * is disabled.
 */
package com.oblalor.manga.fragments.library;

import android.support.v7.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.ComicGridBinder;
import com.oblalor.manga.base.BaseFragment;
import com.oblalor.manga.views.pullrefresh.EmptyView;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.ComicInfo;

import java.util.List;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;
import unnamed.ApiResult;

/**
 * The signed-in user's subscriptions, all ages when the "harmony" argument is 0 and adults only
 * when it is 1; reloaded each time the page is shown.
 */
public class LibrarySubscribeFragment extends BaseFragment {

    private PullToRefreshRecyclerView mRecyclerview;

    @Override
    protected int getLayoutId() {
        return R.layout.my_library_fragment;
    }

    @Override
    protected void initViews() {
        mRecyclerview = (PullToRefreshRecyclerView) getRootView().findViewById(R.id.recyclerview);
        EmptyView emptyView = new EmptyView(getContext(), mRecyclerview);
        emptyView.setIcon(R.drawable.ic_placeholder);
        emptyView.setText(getString(R.string.empty_subscriptions));
        mAdapter.register(ComicInfo.class, new ComicGridBinder(mContext));
        mRecyclerview.getRefreshableView().setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerview.getRefreshableView().setAdapter(mAdapter);
        mRecyclerview.setPullLoadEnabled(false);
        mRecyclerview.setOnRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                loadSubscriptions();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    public void onRefreshData() {
        loadSubscriptions();
    }

    private void loadSubscriptions() {
        // Without arguments, or without the key, harmony falls back to 0, the all-ages list.
        int harmony = getArguments() == null ? 0 : getArguments().getInt("harmony", 0);
        ApiClient.getApi().getSubscribeList(harmony)
                .compose(SchedulerTransformers.<ApiResult>ioMainTransformer())
                .as(this.<ApiResult>autoDisposeConverter())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        // The response data is parsed with Gson into a list of ComicInfo. If it
                        // parses to null, the grid is emptied rather than keeping the previous
                        // list.
                        List<ComicInfo> comics = new Gson().fromJson(result.getData(),
                                new TypeToken<List<ComicInfo>>() {
                                }.getType());
                        mItems.clear();
                        if (comics != null) {
                            mItems.addAll(comics);
                        }
                        showList();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the old list is dropped, so the empty view shows instead of
                        // stale subscriptions.
                        mItems.clear();
                        showList();
                    }
                });
    }

    /**
     * Stopping the refresh here covers both the success and the error path, so the pull spinner is
     * stopped after either.
     */
    private void showList() {
        mAdapter.notifyDataSetChanged();
        mRecyclerview.stopRefresh();
        if (mItems.isEmpty()) {
            mRecyclerview.showEmptyView();
        } else {
            mRecyclerview.hideEmptyView();
        }
    }
}
