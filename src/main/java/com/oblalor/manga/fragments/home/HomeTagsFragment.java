/*
 * Shows a three-column grid of comics, filtered by a genre chosen from a horizontal tab strip and
 * sorted through an order header at the top of the grid. A pull-to-refresh sets page back to 1,
 * loads the first page (all comics or one genre) and reloads the genre tabs; a load-more raises
 * page and fetches the next page. Choosing a genre, changing the sort or changing the language
 * each start a new refresh. Every successful comic request ends in showComics, which fills the
 * item list and adapter inherited from the base class. The request methods read the shared page,
 * genre, sortOrder and adultsOnly fields.
 */
package com.oblalor.manga.fragments.home;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.ComicGridBinder;
import com.oblalor.manga.adapter.itemBinder.ComicOrderBinder;
import com.oblalor.manga.adapter.itemBinder.FindComicTabBinder;
import com.oblalor.manga.base.BaseFragment;
import com.oblalor.manga.dialogs.ChangeLanguageDialog;
import com.oblalor.manga.entity.ComicOrderEntity;
import com.oblalor.manga.ui.CategoryAllActivity;
import com.oblalor.manga.ui.ComicDetailActivity;
import com.oblalor.manga.ui.SearchActivity;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.GenresUploadEntity;
import com.oblalor.network.utils.ProviderUtils;
import com.oblalor.network.utils.RetryHandler;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.ApiClient;
import io.reactivex.functions.Consumer;

public class HomeTagsFragment extends BaseFragment {

    /**
     * Draws each genre tab and passes the tapped genre to the listener built in setupViews.
     */
    FindComicTabBinder tabBinder;

    MultiTypeAdapter indicatorAdapter;
    
    @BindView(R.id.iv_right)
    ImageView mIvRight;
    @BindView(R.id.fl_right)
    FrameLayout mFlRight;
    @BindView(R.id.iv_translate)
    ImageView mIvTranslate;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.indicator)
    RecyclerView mIndicator;
    @BindView(R.id.recyclerview)
    PullToRefreshRecyclerView mRecyclerview;
    @BindView(R.id.iv_category)
    TextView mIvCategory;
    Unbinder unbinder;
    
    /**
     * Only ever set here, so every request in this class takes the non-adult path: all-ages title,
     * non-adult filter params and the safe source.
     */
    private boolean adultsOnly = false;
    /**
     * Replaced whenever the order header reports a new sort, and sent with both kinds of comic
     * request; its starting value also goes to ComicOrderBinder when that binder is created.
     */
    private String sortOrder = "s_update_time desc";
    /**
     * An empty value or "All" means no genre filter, and the refresh and load-more handlers then
     * call loadAll instead of loadByGenre.
     */
    private String genre = "";
    /**
     * Current page, starting at 1. A refresh resets it to 1, a load-more raises it before the
     * request, and a failed request lowers it again if it is above 1. For example, if the load for
     * page 3 fails, page drops back to 2, so the next load-more asks for page 3 again.
     */
    private int page = 1;
    /**
     * 21 items fill seven rows of the three-column grid; a page that returns fewer than 21 items
     * turns load-more off in showComics.
     */
    private int pageSize = 21;
    /**
     * The same list object is passed to indicatorAdapter, so loadGenres must change it in place
     * (clear, then add) rather than replace it.
     */
    List<GenresUploadEntity> genres;
    @Override
    protected void initViews() {
        // Binding must come first, because setupViews uses the bound views straight away.
        unbinder = ButterKnife.bind(this, getRootView());
        setupViews();
    }

    @Override
    protected void lazyLoad() {
        // Starts a refresh each time the base class calls lazyLoad, on top of the one that
        // setupViews starts.
        mRecyclerview.doPullRefresh(true,200);
    }


    protected void setupViews() {
        if (adultsOnly) {
            mTvTitle.setText(R.string.adults_only);
        } else {
            mTvTitle.setText(R.string.all_ages);
        }

        mFlRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.drawable.ic_search);
        mFlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.start(mContext);
            }
        });

        initTitleBar();
        genres = new ArrayList<>();
        indicatorAdapter = new MultiTypeAdapter(genres);
        tabBinder = new FindComicTabBinder(mContext
                , new FindComicTabBinder.OnGenreSelectListener() {
            @Override
            public void onGenreSelected(String genre) {
                // The qualified this points at the field, because the parameter has the same name.
                HomeTagsFragment.this.genre = genre;
                mRecyclerview.doPullRefresh(true,200);
                // Redraws the tabs so they show the newly chosen genre.
                indicatorAdapter.notifyDataSetChanged();
            }
        });

        indicatorAdapter.register(GenresUploadEntity.class,tabBinder);

        mIndicator.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mIndicator.setAdapter(indicatorAdapter);

        // The header binder gets the sort that is current at setup. Its first-click callback opens
        // the first comic on page 1 of the filtered listing.
        mAdapter.register(ComicOrderEntity.class, new ComicOrderBinder(new ComicOrderBinder.OnOrderListener() {
            @Override
            public void onOrderChanged(String sort) {
                sortOrder = sort;
                mRecyclerview.doPullRefresh(true,200);
            }

            @Override
            public void onFirstClick() {
                openFirstComic(1);
            }
        }, sortOrder));
        mAdapter.register(ComicInfo.class, new ComicGridBinder(mContext));

        // Three columns; a full page of pageSize items fills exactly seven rows.
        mRecyclerview.getRefreshableView().setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerview.getRefreshableView().setAdapter(mAdapter);

        mRecyclerview.setOnRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // page must be reset before the load, because loadAll reads the field itself and
                // showComics clears the list only when page is 1.
                page = 1;
                if (TextUtils.isEmpty(genre) || genre.equals("All")) {
                    loadAll();
                } else {
                    loadByGenre(genre, page, pageSize);
                }
                // Genre tabs are reloaded on a refresh only, never on a load-more.
                loadGenres();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request; if the request fails, the error handler lowers it
                // again.
                page++;
                if (TextUtils.isEmpty(genre) || genre.equals("All")) {
                    loadAll();
                } else {
                    loadByGenre(genre, page, pageSize);
                }
            }
        });
        mIvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryAllActivity.start(mContext,adultsOnly);
            }
        });

        // First load when the views are set up.
        mRecyclerview.doPullRefresh(true, 200);

        mIvTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ChangeLanguageDialog(mContext)
                        .setListener(new ChangeLanguageDialog.LanguageChangeListener() {
                    @Override
                    public void onLanguageChanged() {
                        mRecyclerview.doPullRefresh(true,200);
                    }
                }).show();
            }
        });
    }

    private void loadGenres() {
        // Fetches the genre list with the same filter params as the grid, retrying through
        // RetryHandler, and rebuilds the tab list on the main thread.
        ApiClient.getApi().getGenres(ProviderUtils.getFilterParams(adultsOnly))
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.ioMainTransformer())
                .as(autoDisposeConverter())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onGenresLoaded((List) o);
                    }

                    public void onGenresLoaded(List<GenresUploadEntity> genresList) throws Exception {
                        genres.clear();
                        // A made-up first tab whose English name "All" matches the check in the
                        // refresh handlers, so choosing it loads all comics.
                        GenresUploadEntity genreAll = new GenresUploadEntity();
                        genreAll.setName_en("All");
                        genreAll.setName_zh("全部");
                        genres.add(genreAll);
                        //只获取前10个genre
                        int toIndex = genresList.size();
                        // Caps the server list at 10: with 25 genres toIndex becomes 10 and the
                        // strip has 11 tabs counting "All"; with 4 genres all 4 are kept, giving 5
                        // tabs.
                        if (toIndex <= 10) {

                        } else {
                            toIndex = 10;
                        }
                        List<GenresUploadEntity> firstGenres = genresList.subList(0, toIndex);
                        if (firstGenres != null && firstGenres.size() > 0) {
                            genres.addAll(firstGenres);
                        }
                        indicatorAdapter.notifyDataSetChanged();
                    }

                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    // A failed genre load leaves the earlier tabs as they were.
                    public void onError(Throwable e) throws Exception {
                    }
                });
    }


    /**
     * Fetches one page of comics under the current filter and, if that page is not empty, opens
     * its first comic straight into reading. An empty page does nothing; an error shows its
     * message in a toast.
     */
    public void openFirstComic(int pageNum) {
        ApiClient.getApi().getComicsByPage(pageNum,ProviderUtils.getFilterParams(adultsOnly))
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.ioMainTransformer())
                .as(autoDisposeConverter())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onFirstComicLoaded((List) o);
                    }

                    public void onFirstComicLoaded(List<ComicInfo> comics) throws Exception {
                        if(comics.size() > 0){
                            ComicDetailActivity.startDirectRead(mContext, comics.get(0).getId());
                        }
                    }

                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable e) throws Exception {
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    // by genre
    public void loadByGenre(String genre, int pageNum, int pageSize) {
        // The adult branch calls the genre endpoint with no source argument, while the other
        // branch passes the safe source. Unlike the genre and first-comic requests, neither branch
        // retries.
        if (adultsOnly) {
            ApiClient.getApi().getComicsByGenre(genre, sortOrder, pageNum,
                    pageSize, SettingsPrefs.getComicLanguages())
                    .compose(SchedulerTransformers.ioMainTransformer())
                    .as(autoDisposeConverter())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onComicsLoaded((List) o);
                        }

                        public void onComicsLoaded(List<ComicInfo> comics) throws Exception {
                            showComics(comics);
                        }

                    }, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onError((Throwable) o);
                        }

                        // Both the refresh and load-more indicators are stopped, because the
                        // failed call may have been either one; a failed load-more gives its
                        // page back, so the next one asks for it again.
                        public void onError(Throwable e) throws Exception {
                            ToastUtils.show(e.getMessage());
                            mRecyclerview.stopRefresh();
                            mRecyclerview.stopLoadMore();
                            if (page > 1) page--;
                        }
                    });
        } else {
            // The non-adult request: same parameters as above, plus the safe source.
            ApiClient.getApi().getComicsByGenreFromSource(genre, sortOrder, pageNum,
                    pageSize, SettingsPrefs.getComicLanguages(), ProviderUtils.getSafeSource())
                    .compose(SchedulerTransformers.ioMainTransformer())
                    .as(autoDisposeConverter())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onComicsLoaded((List) o);
                        }

                        public void onComicsLoaded(List<ComicInfo> comics) throws Exception {
                            showComics(comics);
                        }

                    }, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onError((Throwable) o);
                        }

                        public void onError(Throwable e) throws Exception {
                            ToastUtils.show(e.getMessage());
                            mRecyclerview.stopRefresh();
                            mRecyclerview.stopLoadMore();
                            if (page > 1) page--;
                        }
                    });
        }

    }

    /**
     * Uses the page field rather than a parameter, and picks the adult or safe source from
     * adultsOnly.
     */
    public void loadAll() {
        ToastUtils.show("getAll");
        ApiClient.getApi().getComics(sortOrder, page,
                pageSize, SettingsPrefs.getComicLanguages(),
                adultsOnly ? ProviderUtils.getAdultSource() : ProviderUtils.getSafeSource())
                .compose(SchedulerTransformers.ioMainTransformer())
                .as(autoDisposeConverter())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onAllComicsLoaded((List) o);
                    }

                    public void onAllComicsLoaded(List<ComicInfo> comics) throws Exception {
                        ToastUtils.show("getAll:"+comics.size());
                        showComics(comics);
                    }

                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    // Mirrors the genre error handler: stop both indicators and give back a failed
                    // load-more page.
                    public void onError(Throwable e) throws Exception {
                        ToastUtils.show(e.getMessage());
                        mRecyclerview.stopLoadMore();
                        mRecyclerview.stopRefresh();
                        if (page > 1) page--;
                    }
                });
    }

    /**
     * Stops all loading indicators first, whichever request finished. On page 1 the list is
     * cleared: an empty result shows the empty view with no header, and any other result starts
     * with one ComicOrderEntity as the sort header. New comics are then added after the existing
     * items. A full page of 21 keeps load-more on; a page of 15 turns it off until the next
     * refresh.
     */
    private void showComics(List<ComicInfo> comicInfoList) {
        mRecyclerview.stopLoadMore();
        mRecyclerview.stopRefresh();
        mRecyclerview.finishLoading();
        if (page == 1) {
            mItems.clear();
            if(comicInfoList.size() == 0){
                mRecyclerview.showEmptyView();
            }else{
                mItems.add(new ComicOrderEntity());
            }
        }
        mItems.addAll(comicInfoList);
        if (comicInfoList.size() < pageSize) {
            mRecyclerview.setPullLoadEnabled(false);
        } else {
            mRecyclerview.setPullLoadEnabled(true);
        }
        mAdapter.notifyDataSetChanged();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in initViews once the view is destroyed.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_tags_fragment;
    }
}
