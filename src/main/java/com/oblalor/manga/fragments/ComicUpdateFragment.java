/*
 * Shows a three-column grid of comics ordered by update time, newest first, fetched from the API
 * 39 at a time and filtered by the providers chosen in settings. Pull-to-refresh resets page to 1
 * and load-more advances it. Each reply either replaces the grid (page 1) or is appended to it,
 * and a short reply turns load-more off. Item clicks and long clicks go to whatever listener
 * setCallback last stored.
 */
package com.oblalor.manga.fragments;

import android.support.v7.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.ComicGridBinder;
import com.oblalor.manga.base.BaseFragment;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.utils.ProviderUtils;

import java.util.List;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;
import unnamed.OnComicItemListener;

public class ComicUpdateFragment extends BaseFragment {
    /**
     * Read at click time by the wrapper built in initViews, so it may be set before or after the
     * views exist; while null, clicks are ignored.
     */
    private OnComicItemListener callback;

    @BindView(R.id.recyclerview)
    PullToRefreshRecyclerView mRecyclerview;
    Unbinder unbinder;

    /**
     * Shared by the refresh listener, showComics and showError: it is changed before each request
     * and read again when the reply arrives, to choose between replacing and appending.
     */
    int page = 1;
    /**
     * Also the last-page threshold: a reply with fewer items than this disables load-more.
     */
    int pageSize = 39;

    @Override
    protected int getLayoutId() {
        return R.layout.my_library_fragment;
    }

    @Override
    protected void initViews() {
        // Binding has to come first, since it fills mRecyclerview, which the rest of this method
        // uses.
        unbinder = ButterKnife.bind(this, getRootView());
        initEvents();
        ComicGridBinder binder = new ComicGridBinder(mContext);
        binder.setCallback(new OnComicItemListener() {
            @Override
            public void onItemClick() {
                if (callback != null) {
                    callback.onItemClick();
                }
            }

            @Override
            public void onItemLongClick() {
                if (callback != null) {
                    callback.onItemLongClick();
                }
            }

        });
        mAdapter.register(ComicInfo.class,binder);
        mRecyclerview.getRefreshableView().setLayoutManager(new GridLayoutManager(mContext,3));
        mRecyclerview.getRefreshableView().setAdapter(mAdapter);
        mRecyclerview.setOnRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                fetchComics();
            }

            @Override
            public void onLoadMore() {
                page++;
                fetchComics();
            }
        });
    }

    private void fetchComics(){
        ApiClient.getApi()
                .getComics("s_update_time desc", page, pageSize, null, ProviderUtils.format(SettingsPrefs.getProviders()))
                .compose(SchedulerTransformers.ioMainTransformer())
                .as(autoDisposeConverter())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showComics((List<ComicInfo>) o);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showError((Throwable) o);
                    }
                });
    }

    private void showComics(List<ComicInfo> list) throws Exception {
        mRecyclerview.stopLoadMore();
        mRecyclerview.stopRefresh();
        if(page==1) {
            mItems.clear();
        }
        mItems.addAll(list);
        mAdapter.notifyDataSetChanged();
        // Example: a reply of 39 items keeps load-more on and a reply of 12 turns it off. An
        // exactly full last page leaves it on, and the next, shorter reply turns it off.
        if (list.size() < pageSize) {
            mRecyclerview.setPullLoadEnabled(false);
        } else {
            mRecyclerview.setPullLoadEnabled(true);
        }
    }

    private void showError(Throwable e) throws Exception {
        // Errors stop the indicators and the items already shown stay; a failed load-more gives
        // its page back, so the next one asks for it again.
        mRecyclerview.stopLoadMore();
        mRecyclerview.stopRefresh();
        if (page > 1) {
            page--;
        }
    }

    @Override
    protected void loadData() {
        mRecyclerview.doPullRefresh(true,200);
    }

    public void setCallback(OnComicItemListener callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
