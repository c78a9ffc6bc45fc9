/*
 * Builds the home library screen: a pull-to-refresh list whose first rows are fixed (a header, a
 * three-comic random pick and an adult/all-ages switch), followed by pages of index entries.
 * loadData rebuilds the fixed rows and asks the presenter for update counts, the random three and
 * page one. The presenter calls back through the ComicListView methods, which fill the shared row
 * entities or append pages. EventBus download, local-comic and update events refresh the header's
 * counts and flags. pageIndex and adultMode are shared by the refresh, load-more and switch paths.
 */
package com.oblalor.manga.fragments.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.FindLibBannerSwitchBinder;
import com.oblalor.manga.adapter.itemBinder.HomeLibHeaderBinder;
import com.oblalor.manga.adapter.itemBinder.LibFindBannerBinder;
import com.oblalor.manga.adapter.itemBinder.Random3Binder;
import com.oblalor.manga.dialogs.ChangeLanguageDialog;
import com.oblalor.manga.entity.FindLibBannerSwitchEntity;
import com.oblalor.manga.entity.HomeLibHeaderEntity;
import com.oblalor.manga.entity.Random3Entity;
import com.oblalor.manga.event.SubscribeUpdateCountEvent;
import com.oblalor.manga.ui.ComicDetailActivity;
import com.oblalor.manga.ui.DownloadingActivity;
import com.oblalor.manga.ui.SearchActivity;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.manga.utils.FileUtils;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.MissionBox;
import com.oblalor.network.HistoryManager;
import com.oblalor.network.LocalComicManager;
import com.oblalor.network.entity.BookUpdateCount;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.ComicReadHistoryInfo;
import com.oblalor.network.entity.IndexListBean;
import com.oblalor.network.event.DownloadMissionEvent;
import com.oblalor.network.event.LocalComicEvent;
import com.oblalor.network.utils.ResultSubscriber;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseMvpFragment;
import unnamed.BasePresenter;
import unnamed.ComicListView;
import unnamed.ComicListPresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class HomeLibraryFragment extends BaseMvpFragment implements ComicListView {

    @BindView(R.id.recycerview)
    PullToRefreshRecyclerView mRecyclerview;
    /**
     * Set in initViews and released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.rl_search)
    RelativeLayout mRlSearch;
    @BindView(R.id.iv_translate)
    ImageView mIvTranslate;
    @BindView(R.id.tv_downloading)
    TextView mTvDownloading;
    @BindView(R.id.ll_downloading)
    LinearLayout mLlDownloading;

    /**
     * The row entities are created once in loadData and reused on every refresh, so data already
     * put into them stays until new results replace it.
     */
    private HomeLibHeaderEntity headerEntity;
    private FindLibBannerSwitchEntity bannerSwitchEntity;
    private Random3Entity random3Entity;
    private HomeLibHeaderBinder headerBinder;
    private FindLibBannerSwitchBinder bannerSwitchBinder;
    private Random3Binder random3Binder;

    /**
     * One-based page number sent to loadIndexList; refresh and the adult switch reset it to 1, and
     * showIndexList uses 1 to decide whether to replace the old pages.
     */
    private int pageIndex = 1;
    /**
     * Also the end-of-list test: a page shorter than this turns pull-to-load off.
     */
    private int pageSize = 20;
    /**
     * Sent to both loadIndexList and the comic-list click; changed only by the banner switch.
     */
    private boolean adultMode = false;

    @Override
    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    /**
     * Views must be bound before anything below touches them, and EventBus is registered here so
     * events can reach the view.
     */
    @Override
    protected void initViews() {
        unbinder = ButterKnife.bind(this, getRootView());
        initBase();
        // Paired with unregister in onDestroyView; the @Subscribe methods below need it.
        EventBus.getDefault().register(this);
        headerBinder = new HomeLibHeaderBinder(mContext, new HomeLibHeaderBinder.OnHeaderClickListener() {
            @Override
            public void onComicListClick() {
                ((ComicListPresenter) presenter).loadComics(1, adultMode);
            }

            // A failed request is ignored, so the adult update flag stays set until a later
            // success or update event clears it.
            @Override
            public void onAdultUpdatesRead() {
                ((ComicListPresenter) presenter).fetchBookStatus(true).as(autoDisposeConverter()).subscribe(
                        baseModelResult -> {
                            headerEntity.getBookUpdateCount().getAdults_ages_user().setIs_update(0);
                            mAdapter.notifyDataSetChanged();
                        },
                        throwable -> {
                        }
                );
            }

            // Same as above for the all-ages flag, using fetchBookStatus(false).
            @Override
            public void onAllUpdatesRead() {
                ((ComicListPresenter) presenter).fetchBookStatus(false).as(autoDisposeConverter()).subscribe(
                        baseModelResult -> {
                            headerEntity.getBookUpdateCount().getAll_ages_user().setIs_update(0);
                            mAdapter.notifyDataSetChanged();
                        },
                        throwable -> {
                        }
                );
            }
        });

        bannerSwitchBinder = new FindLibBannerSwitchBinder(mContext, new FindLibBannerSwitchBinder.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean isAdult) {
                // Position 2 is the switch row when it is shown, since loadData puts it after the
                // header (0) and the random row (1). The switch's state lives in adultMode, so
                // that row is redrawn.
                adultMode = isAdult;
                mAdapter.notifyItemChanged(2);
                // A new mode starts again from page one; showIndexList then sees pageIndex 1 and
                // swaps out the old mode's rows.
                pageIndex = 1;
                ((ComicListPresenter) presenter).loadIndexList(isAdult, pageIndex, pageSize);
            }
        });

        random3Binder = new Random3Binder(mContext, new Random3Binder.OnRandom3ClickListener() {
            @Override
            public void onRandom3Click() {
                ((ComicListPresenter) presenter).loadComics(3, !SettingsPrefs.isRecommendEnabled());
            }
        });
        // Each object put in mItems is drawn by the binder registered for its class; IndexListBean
        // pages from showIndexList use LibFindBannerBinder.
        mAdapter.register(HomeLibHeaderEntity.class, headerBinder);
        mAdapter.register(Random3Entity.class, random3Binder);
        mAdapter.register(FindLibBannerSwitchEntity.class, bannerSwitchBinder);
        mAdapter.register(IndexListBean.class, new LibFindBannerBinder(mContext));


        mRecyclerview.setPullLoadEnabled(false);
        mRecyclerview.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext()));
        //给RecyclerView设置适配器
        mRecyclerview.getRefreshableView().setAdapter(mAdapter);

        mRecyclerview.setOnRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // In god mode loadData lists only the header, so no pages are loaded. Returning
                // here leaves pageIndex unchanged.
                if (SettingsPrefs.isGodMode()) {
                    return;
                }
                // Incremented before the request, so showIndexList sees a page number above 1 and
                // appends.
                pageIndex++;
                ((ComicListPresenter) presenter).loadIndexList(adultMode, pageIndex, pageSize);
            }
        });
        mLlDownloading.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DownloadingActivity.class);
            startActivity(intent);
        });
        mRlSearch.setOnClickListener(v -> {
            SearchActivity.start(mContext);
        });
        mIvTranslate.setOnClickListener(v -> new ChangeLanguageDialog(mContext).setListener(() -> {
                    mRecyclerview.scrollToTop(true, 200);
                }).
                show()
        );
    }


    /**
     * Events may arrive after the view is gone; the isViewCreated check keeps refreshDownloadState
     * from touching unbound views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMission(DownloadMissionEvent event) {
        if (isViewCreated) {
            refreshDownloadState();
        }
    }

    /**
     * isH true clears the adult update flag, otherwise the all-ages flag, matching the two header
     * read callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUpdate(SubscribeUpdateCountEvent event) {
        if (event.isH()) {
            this.headerEntity.getBookUpdateCount().getAdults_ages_user().setIs_update(0);
        } else {
            this.headerEntity.getBookUpdateCount().getAll_ages_user().setIs_update(0);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLocalComic(LocalComicEvent event) {
        if (isViewCreated) {
            refreshDownloadState();
        }
    }

    @Override
    public void refreshReadHistory() {
        if (headerBinder != null) {
            ComicReadHistoryInfo readHistory = HistoryManager.getReadHistory();
            headerBinder.setReadHistory(readHistory);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        // Clearing and re-adding gives a list of 3 rows normally or 1 row in god mode, before any
        // page arrives.
        mItems.clear();
        if (headerEntity == null) {
            headerEntity = new HomeLibHeaderEntity();
        }
        if (random3Entity == null) {
            random3Entity = new Random3Entity();
        }
        if (bannerSwitchEntity == null) {
            bannerSwitchEntity = new FindLibBannerSwitchEntity();
        }
        mItems.add(headerEntity);
        if (!SettingsPrefs.isGodMode()) {
            mItems.add(random3Entity);
            mItems.add(bannerSwitchEntity);
            // Load-more is turned on here and may be turned off again by showIndexList once a
            // short page arrives.
            mRecyclerview.setPullLoadEnabled(true);
        } else {
            mRecyclerview.setPullLoadEnabled(false);
        }
        mAdapter.notifyDataSetChanged();
        // The fixed rows are shown at once, so the indicators stop here. showIndexList and
        // showError stop them again when network results arrive.
        mRecyclerview.stopRefresh();
        mRecyclerview.stopLoadMore();
        refreshDownloadState();
        ((ComicListPresenter) presenter).loadUpdateCount();
        if (!SettingsPrefs.isGodMode()) {
            ((ComicListPresenter) presenter).loadComics(3, !SettingsPrefs.isRecommendEnabled());
            ((ComicListPresenter) presenter).loadIndexList(adultMode, pageIndex, pageSize);
        }
    }

    /**
     * For example, 2 missions show the bar with text "2" followed by the downloading_mission
     * string; no missions or an error hide it.
     */
    private void refreshDownloadState() {
        loadLocalCount();
        MissionBox.getInstance().fetchDownloadMissions()
                .compose(SchedulerTransformers.ioMainTransformer())
                .as(autoDisposeConverter())
                .subscribe(missions -> {
                    if (missions.size() > 0) {
                        mLlDownloading.setVisibility(View.VISIBLE);
                        mTvDownloading.setText(missions.size() + getString(R.string.downloading_mission));
                    } else {
                        mLlDownloading.setVisibility(View.GONE);
                    }
                }, throwable -> {
                    mLlDownloading.setVisibility(View.GONE);
                });
    }


    /**
     * The directory is listed on an io thread and the header is updated on the main thread.
     */
    private void loadLocalCount() {
        Observable.just(FileUtils.getLocalComicDir())
                .subscribeOn(Schedulers.io())
                .map(s -> {
                    File localComicDir = new File(s);
                    String[] entryNames = localComicDir.list();
                    // File.list() returns null when the path is not a readable directory, so that
                    // case counts as zero entries.
                    if (entryNames == null) {
                        return 0;
                    } else {
                        return entryNames.length;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter())
                .subscribe(new ResultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The entry count from the map step arrives boxed as an Integer and is
                        // stored as the transfer count. The local count comes separately from
                        // LocalComicManager.
                        int transferCount = (int) o;
                        long localCount = LocalComicManager.getInstance().getLocalCount();
                        headerEntity.setLocalCount(localCount);
                        headerEntity.setTransferCount(transferCount);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_lib_find_fragment;
    }

    protected ComicListPresenter createPresenter() {
        return new ComicListPresenter(this);
    }

    /**
     * Unregistering stops event callbacks, and unbinding drops the view references that
     * ButterKnife set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void showError() {
        mRecyclerview.stopRefresh();
        mRecyclerview.stopLoadMore();
    }

    @Override
    public void showBookUpdateCount(BookUpdateCount bookUpdateCount) {
        if (headerEntity != null) {
            headerEntity.setBookUpdateCount(bookUpdateCount);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showComicList(List<ComicInfo> list, int mode) {
        // headerEntity is null until loadData runs, and random3Entity is made in the same call, so
        // this check covers both.
        if (headerEntity != null) {
            if (mode == 3) {
                random3Entity.setComicInfos(list);
                mAdapter.notifyDataSetChanged();
            } else {
                // Results with any other mode open the first comic for reading, which the
                // comic-list click relies on. An empty list does nothing.
                if (list.size() > 0) {
                    ComicInfo comicInfo = list.get(0);
                    ComicDetailActivity.startDirectRead(mContext, comicInfo.getId());
                }
            }
        }

    }

    @Override
    public void showIndexList(List<IndexListBean> comicInfoList) {
        // By default the page is appended after the rows already shown.
        int insertIndex = mItems.size();
        // Page one replaces earlier pages. For example, with 43 rows (3 fixed plus two pages of
        // 20), oldRows is 40: rows 3 to 42 are removed and the new page goes in at 3. After a
        // refresh, loadData has already cut the list to 3, so this branch is skipped.
        if (pageIndex == 1 && mItems.size() > 3) {
            int oldRows = mItems.size() - 3;
            mItems.clear();
            mItems.add(headerEntity);
            mItems.add(random3Entity);
            mItems.add(bannerSwitchEntity);
            mAdapter.notifyItemRangeRemoved(3, oldRows);
            insertIndex = 3;
        }
        mRecyclerview.stopLoadMore();
        mRecyclerview.stopRefresh();
        mItems.addAll(comicInfoList);
        // For example, a page of 12 with pageSize 20 means no more pages, so load-more is turned
        // off. A full page of 20 keeps it on.
        if (comicInfoList.size() < pageSize) {
            mRecyclerview.setPullLoadEnabled(false);
        } else {
            mRecyclerview.setPullLoadEnabled(true);
        }
        mAdapter.notifyItemRangeInserted(insertIndex, comicInfoList.size());
    }
}
