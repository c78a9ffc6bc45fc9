/*
 * Shows one paged, three-column grid of comics, chosen by the launching intent: a plain listing, a
 * search, a tag, or a tag entry. onCreate reads the extras and loads a header cover. It also fades
 * the header title as the app bar collapses and wires pull-to-refresh and load-more to the
 * matching TagsPresenter call. The presenter answers through showComics or onLoadFailed. Both read
 * the shared pageNum to decide whether to replace or append items: refresh sets it to 1 before
 * asking, load-more raises it first, and a failed load-more lowers it again.
 */
package com.oblalor.manga.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.ComicGridBinder;
import com.oblalor.manga.dialogs.ChangeLanguageDialog;
import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.utils.ShareUrls;
import com.oblalor.manga.utils.DensityUtils;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.network.entity.ComicInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import unnamed.BasePresenter;
import unnamed.BaseActivity;
import unnamed.TagsPresenter;
import unnamed.TagsView;

public class TagsActivity extends BaseActivity implements TagsView {
    @BindView(R.id.recyclerview)
    PullToRefreshRecyclerView mRecyclerview;
    @BindView(R.id.collapsing_layout)
    CollapsingToolbarLayout mCollapsingLayout;
    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.tv_subtitle)
    TextView mTvSubtitle;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ll_title)
    LinearLayout mLlTitle;
    @BindView(R.id.share)
    ImageView mShare;

    /**
     * Sort clause passed to searchComics and loadComics. When empty, onCreate sets it to
     * newest-first.
     */
    private String order;
    private String title;
    private String subtitle;

    /**
     * Header image used when no "img" extra is given. It defaults to the placeholder drawable.
     */
    @DrawableRes
    private int coverResId;

    /**
     * File name under AppConstant.getCoverDir(), used for the header instead of coverResId when it
     * is non-empty.
     */
    private String img;

    private String query;
    /**
     * Largest total scroll range the app bar has reported so far. It stays 0 until the first
     * report, and the fade is skipped while it is 0, so the division in the listener never divides
     * by zero.
     */
    private int maxScrollRange = 0;

    private boolean isSearch = false;
    private boolean isTag = false;
    /**
     * Only consulted when isTag is set; it picks loadTagEntries over loadTags.
     */
    private boolean isTagEntry = false;

    int screenWidth;
    int headerHeight;

    /**
     * The listeners below cast presenter to TagsPresenter, so that cast relies on this returning
     * createPresenter's TagsPresenter.
     */
    @Override
    protected BasePresenter createBasePresenter() {
        return createPresenter();
    }

    private int pageNum = 1;
    /**
     * With 3 grid columns, a full page of 21 fills exactly 7 rows. A page shorter than this turns
     * load-more off in showComics.
     */
    private int pageSize = 21;
    /**
     * Set only on refresh, so the elapsed time logged in showComics after a load-more counts from
     * the last refresh.
     */
    long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ButterKnife.bind(this);
        initViews();
        comicAdapter.register(ComicInfo.class, new ComicGridBinder(this));
        mRecyclerview.getRefreshableView().setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerview.getRefreshableView().setAdapter(comicAdapter);
        // The keys read here match those put by the four static starters below. None of them puts
        // "order", so a launch through them always takes the default-order branch and keeps the
        // type as query.
        query = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        img = getIntent().getStringExtra("img");
        order = getIntent().getStringExtra("order");
        isSearch = getIntent().getBooleanExtra("search", false);
        isTag = getIntent().getBooleanExtra("isTag", false);
        isTagEntry = getIntent().getBooleanExtra("tage", false);
        subtitle = getIntent().getStringExtra("subtitle");
        // startSearchActivity puts no "resid". A search without an image therefore falls back to
        // the placeholder.
        coverResId = getIntent().getIntExtra("resid", R.drawable.ic_placeholder_1);
        mTvTitle.setText(title);
        mTvSubtitle.setText(subtitle);
        // Without an explicit order fall back to newest first; with one, the type is dropped
        if (TextUtils.isEmpty(order)) {
            order = "s_update_time desc";
        } else {
            query = "";
        }
        screenWidth = DensityUtils.getScreenWidth(this);
        headerHeight = DensityUtils.dp2px(this, 250.0F);

        // Both branches resize the image to the screen width by 250dp, the header's height.
        if (TextUtils.isEmpty(img)) {
            Glide.with(this).load(coverResId)
                    .apply(new RequestOptions().override(screenWidth, headerHeight)).into(mIvCover);
        } else {
            Glide.with(this).load(AppConstant.getCoverDir() + "/" + img)
                    .apply(new RequestOptions().override(screenWidth, headerHeight)).into(mIvCover);
        }
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Keeps the largest range seen, so a later, smaller report cannot shrink the
                // divisor.
                if (appBarLayout.getTotalScrollRange() > maxScrollRange) {
                    maxScrollRange = appBarLayout.getTotalScrollRange();
                }
                if (maxScrollRange > 0) {
                    // Fade the header title out as the app bar collapses
                    float alpha = (float) ((maxScrollRange - Math.abs(verticalOffset)) * 100 / maxScrollRange / 100.0);
                    mLlTitle.setAlpha(alpha);
                    // The title and colour change runs on a later pass of the main loop, not
                    // inside the offset callback. It shows the toolbar title in white only when
                    // the header text has fully faded, and hides it otherwise.
                    mAppbar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (alpha == 0) {
                                mToolbar.setTitle(title);
                                mCollapsingLayout.setCollapsedTitleTextColor(Color.WHITE);
                            } else {
                                mToolbar.setTitle("");
                                mCollapsingLayout.setCollapsedTitleTextColor(Color.TRANSPARENT);
                                mCollapsingLayout.setExpandedTitleColor(Color.TRANSPARENT);
                            }
                        }
                    });
                }
            }
        });
        mRecyclerview.setOnRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The page resets before the request, so showComics and onLoadFailed see page 1 and
                // clear the old items.
                pageNum = 1;
                startTime = System.currentTimeMillis();
                // Search and plain listings send order and query. Tag and tag-entry loads send
                // only query.
                if (isSearch) {
                    ((TagsPresenter) presenter).searchComics(order, query, pageNum, pageSize);
                } else if (isTag) {
                    if (isTagEntry) {
                        ((TagsPresenter) presenter).loadTagEntries(query, pageNum, pageSize);
                    } else {
                        ((TagsPresenter) presenter).loadTags(query, pageNum, pageSize);
                    }
                } else {
                    ((TagsPresenter) presenter).loadComics(order, query, pageNum, pageSize);
                }
            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so showComics sees a page above 1 and appends.
                // onLoadFailed lowers it again if this page fails.
                pageNum++;
                if (isSearch) {
                    ((TagsPresenter) presenter).searchComics(order, query, pageNum, pageSize);
                } else if (isTag) {
                    if (isTagEntry) {
                        ((TagsPresenter) presenter).loadTagEntries(query, pageNum, pageSize);
                    } else {
                        ((TagsPresenter) presenter).loadTags(query, pageNum, pageSize);
                    }
                } else {
                    ((TagsPresenter) presenter).loadComics(order, query, pageNum, pageSize);
                }
            }
        });
        // Starts the first page load as soon as the screen is built. The language dialog below
        // calls it again, reloading from page 1.
        mRecyclerview.doPullRefresh(true, 200);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TagsActivity.this.finish();
            }
        });
        mToolbar.inflateMenu(R.menu.tags_menu);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_search) {
                    SearchActivity.start(TagsActivity.this);
                    return true;
                } else if (item.getItemId() == R.id.action_lang) {
                    new ChangeLanguageDialog(getContext()).setListener(new ChangeLanguageDialog.LanguageChangeListener() {
                        @Override
                        public void onLanguageChanged() {
                            mRecyclerview.doPullRefresh(true, 200);
                        }
                    }).show();
                    return true;
                }
                return false;
            }
        });

        // Search results get no share button. Every other mode copies a link built from its mode
        // flags, query and title.
        if (isSearch) {
            mShare.setVisibility(View.GONE);
        }

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // When onCreate was given an order, query was cleared to "", and that empty query
                // is what goes into the link.
                cm.setText(ShareUrls.getShareUrl(isTag, query, title, isTagEntry));
                ToastUtils.show(getResources().getString(R.string.copied_to_clipboard));
            }
        });
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * Plain listing. No mode flags are set, so refresh and load-more call loadComics, and the
     * header uses resId.
     */
    public static void startCollectionActivity(Context context, @Nullable String title, String subtitle, String type, int resId) {
        Intent intent = new Intent(context, TagsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("resid", resId);
        context.startActivity(intent);
    }

    /**
     * Search mode. The header comes from img in the cover directory instead of a drawable, and the
     * share button is hidden.
     */
    public static void startSearchActivity(Context context, @Nullable String title, String subtitle, String type, String img) {
        Intent intent = new Intent(context, TagsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("img", img);
        intent.putExtra("search", true);
        context.startActivity(intent);
    }

    /**
     * Tag mode without "tage", so pages come from loadTags.
     */
    public static void startTagActivity(Context context, @Nullable String title, String subtitle, String type, int resId) {
        Intent intent = new Intent(context, TagsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("resid", resId);
        intent.putExtra("isTag", true);
        context.startActivity(intent);
    }

    /**
     * Sets both "isTag" and "tage". Pages come from loadTagEntries, and the share link is built
     * with isTagEntry true.
     */
    public static void startTagEntryActivity(Context context, @Nullable String title, String subtitle, String type, int resId) {
        Intent intent = new Intent(context, TagsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("resid", resId);
        intent.putExtra("isTag", true);
        intent.putExtra("tage", true);
        context.startActivity(intent);
    }

    protected TagsPresenter createPresenter() {
        return new TagsPresenter(this);
    }

    /**
     * Refresh and load-more both stop here, whichever of them was running.
     */
    @Override
    public void onLoadFailed() {
        mRecyclerview.stopRefresh();
        mRecyclerview.stopLoadMore();

        // A finished page-1 load drops the previous items. An empty list then shows the empty
        // view. A failed load-more gives its page back, so the next one asks for it again.
        if (pageNum == 1) {
            comicItems.clear();
            comicAdapter.notifyDataSetChanged();
        } else {
            pageNum--;
        }

        if (comicItems.size() == 0) {
            mRecyclerview.showEmptyView();
        }
    }

    public void showEmptyView() {
        mRecyclerview.showEmptyView();
    }

    /**
     * Called with one page of results for the current pageNum. Page 1 replaces the list; any later
     * page is appended.
     */
    @Override
    public void showComics(List<ComicInfo> comics) {
        if (pageNum == 1) {
            comicItems.clear();
        }
        ToastUtils.log("time:" + (System.currentTimeMillis() - startTime));
        comicItems.addAll(comics);
        mRecyclerview.stopRefresh();
        mRecyclerview.stopLoadMore();
        comicAdapter.notifyDataSetChanged();
        // A short page means there is nothing more to load
        if (comics.size() < pageSize) {
            mRecyclerview.setPullLoadEnabled(false);
        } else {
            mRecyclerview.setPullLoadEnabled(true);
        }
        // An empty later page leaves the earlier items in place and hides the empty view. Only an
        // empty first page shows it.
        if (comics.size() == 0 && pageNum == 1) {
            showEmptyView();
        } else {
            mRecyclerview.hideEmptyView();
        }
    }


}
