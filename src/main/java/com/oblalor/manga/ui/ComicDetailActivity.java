/*
 * Shows one comic's detail screen: cover with a blurred backdrop, title, tags, authors, summary, a
 * chapter grid, related comics, and subscribe, admire, share and read actions. onCreate binds the
 * views, wires listeners in initViews, registers for EventBus events and asks the presenter for
 * the comic. showComicDetail then requests chapters, subscription state, admire state and related
 * comics, and showChapters asks for read history. The shared state comicId, the chapters list
 * behind the grid adapter, readCostEnabled, subscribeId and admired is updated by presenter
 * callbacks and bus events, and read by the click handlers.
 */
package com.oblalor.manga.ui;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.oblalor.manga.R;
import com.oblalor.manga.adapter.ComicLanguageAdapter;
import com.oblalor.manga.adapter.itemBinder.ChapterItemBinder;
import com.oblalor.manga.adapter.itemBinder.ComicItemBinder;
import com.oblalor.manga.dialogs.IssueDialog;
import com.oblalor.manga.dialogs.PurchaseRemindDialog;
import com.oblalor.manga.event.ComicAdmireEvent;
import com.oblalor.manga.event.ComicReadCostEvent;
import com.oblalor.manga.event.ScoreCostEvent;
import com.oblalor.manga.event.SubscribeEvent;
import com.oblalor.manga.utils.ActivityHelper;
import com.oblalor.manga.utils.ReadCostUtils;
import com.oblalor.manga.utils.SearchSpan;
import com.oblalor.manga.utils.ShareLogger;
import com.oblalor.manga.utils.StringUtils;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.manga.utils.ImageUtils;
import com.oblalor.manga.utils.DensityUtils;
import com.oblalor.manga.utils.ShareUrls;
import com.oblalor.manga.views.BannerAdview;
import com.oblalor.manga.views.FlowLayout;
import com.oblalor.manga.views.ComicDetailSpinnerView;
import com.oblalor.network.entity.AdmireEntity;
import com.oblalor.network.entity.BookSubscriptionEntity;
import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.ComicReadHistoryInfo;
import com.oblalor.network.entity.MessageResponse;
import com.oblalor.network.entity.UserActionEntity;
import com.oblalor.network.event.DownloadEvent;
import com.oblalor.network.event.ReadEvent;
import com.oblalor.network.event.UserLoginEvent;
import com.oblalor.network.user.UserManager;
import com.oblalor.network.utils.ErrorUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.OnComicClickListener;
import unnamed.BaseMvpActivity;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import unnamed.PurchaseListener;
import unnamed.ReadHistoryCallback;
import unnamed.BasePresenter;
import unnamed.ComicDetailPresenter;
import unnamed.ComicDetailView;
import io.reactivex.functions.Consumer;

/**
 * Acts as the ComicDetailView for its presenter. Each presenter call casts the inherited presenter
 * to ComicDetailPresenter, which createPresenter supplies.
 */
public class ComicDetailActivity extends BaseMvpActivity
        implements ComicDetailView {

    @BindView(R.id.fl_head)
    FrameLayout mFlHead;
    @BindView(R.id.fl_back)
    FrameLayout mFlBack;
    @BindView(R.id.fl_library)
    FrameLayout mFlLibrary;
    @BindView(R.id.fl_download)
    LinearLayout mFlDownload;
    @BindView(R.id.fl_report)
    FrameLayout mFlReport;
    @BindView(R.id.iv_library)
    ImageView mIvLibrary;
    @BindView(R.id.iv_comment)
    ImageView mIvComment;
    @BindView(R.id.iv_subscribe)
    ImageView mIvSubscribe;
    @BindView(R.id.iv_admire)
    ImageView mIvAdmire;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.ll_head)
    RelativeLayout mLlHead;
    @BindView(R.id.ll_header)
    LinearLayout mLlHeader;
    @BindView(R.id.iv_background)
    View mIvBackground;
    @BindView(R.id.iv_album)
    ImageView mIvAlbum;
    @BindView(R.id.iv_blur)
    ImageView mIvBlur;

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_authors)
    TextView mTvAuthors;
    @BindView(R.id.tv_language)
    TextView mTvLanguage;
    @BindView(R.id.tv_alias)
    TextView mTvAlias;
    @BindView(R.id.tv_desp)
    TextView mTvDesp;
    @BindView(R.id.flow_tags)
    FlowLayout mFlowTags;
    @BindView(R.id.view_navbar_padding)
    View mViewNavbarPadding;

    @BindView(R.id.ll_admire)
    LinearLayout mLlAdmire;

    @BindView(R.id.ll_subscribe)
    LinearLayout mLlSubscribe;

    @BindView(R.id.recyclerview_recommend)
    RecyclerView mRecyclerviewRecommend;

    @BindView(R.id.tv_comment_count2)
    TextView mTvCommentCount2;

    @BindView(R.id.tv_comment_title)
    TextView mTvCommentTitle;

    @BindView(R.id.tv_subscribe)
    TextView mTvSubscribe;

    @BindView(R.id.ll_comment)
    LinearLayout mLlComment;

    @BindView(R.id.tv_comment_empty)
    TextView mTvCommentEmpty;

    @BindView(R.id.ll_recommend)
    LinearLayout mLlRecommend;

    @BindView(R.id.tv_read)
    AppCompatButton mTvRead;

    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;

    @BindView(R.id.tv_chapter_state)
    TextView mTvChapterState;

    @BindView(R.id.chapter_recyclerview)
    RecyclerView mChapterRecyclerview;


    @BindView(R.id.ll_share)
    LinearLayout mLlShare;

    @BindView(R.id.tv_selectall)
    TextView mTvSelectall;

    @BindView(R.id.adview)
    BannerAdview mAdview;

    @BindView(R.id.loading_view)
    AVLoadingIndicatorView mLoadingView;

    @BindView(R.id.ll_chapter)
    LinearLayout mLlChapter;

    @BindView(R.id.bottom_view)
    View mBottomView;

    @BindView(R.id.spinner_lang)
    AppCompatSpinner mSpinnerLang;

    @BindView(R.id.fl_spinner_lang)
    FrameLayout mFlSpinnerLang;

    @BindView(R.id.ll_read)
    LinearLayout mLlRead;

    /**
     * Pixel height of one chapter grid row, converted from 60dp in initViews. showChapters
     * multiplies it to size the grid.
     */
    private int chapterItemHeight;
    private ChapterItemBinder chapterBinder;
    private ProgressDialog progressDialog;

    /**
     * A value of -1 means not subscribed. Any larger value is the id passed to unsubscribe. It is
     * written only by showSubscribeResult and showCollectedComic.
     */
    long subscribeId = -1;
    private MultiTypeAdapter chapterAdapter;
    /**
     * Backing list handed to chapterAdapter in initViews. Code that refills it clears and adds in
     * place so the adapter keeps seeing the same list.
     */
    private List<ChapterInfo> chapters;
    private String comicTitle;
    private String coverUrl;
    /**
     * Three ARGB tint colours, cycled by tag index in showComicDetail.
     */
    int[] tagColors;
    /**
     * Two-element size from ImageUtils, passed as the two size arguments when the cover URL is
     * built.
     */
    private int[] coverSize;
    private int tagPaddingHorizontal;
    private int tagPaddingVertical;
    /**
     * Last history delivered to showReadHistory. While it is non-null, readChapter opens the
     * history's chapter instead of the chosen one.
     */
    private ComicReadHistoryInfo readHistory;
    /**
     * Set together with admireInfo by showAdmireState. The admire click handler picks cancel or
     * admire from these two fields.
     */
    private boolean admired = false;
    private AdmireEntity admireInfo;
    /**
     * Chapter total from the comic info, forwarded only to ChaptersActivity by the select-all
     * click.
     */
    private int chapterCount;
    /**
     * Cover images are requested with this Referer header, through GlideUrl.
     */
    Headers imageRequestHeaders = new LazyHeaders.Builder()
            .addHeader("Referer", "http://imgsmall.dmzj.com/")
            .build();

    /**
     * Delegates to the protected factory below, so a subclass can swap the presenter by overriding
     * createComicDetailPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createComicDetailPresenter();
    }

    /**
     * Opens the screen with only a comic id. directRead then stays false.
     */
    public static void launch(Context context, long id) {
        Intent intent = new Intent(context, ComicDetailActivity.class);
        intent.putExtra("comicId", id);
        context.startActivity(intent);
    }

    /**
     * Same as launch, but it also sets directRead, so showChapters immediately requests the
     * ascending chapter list after a non-empty load.
     */
    public static void startDirectRead(Context context, long id) {
        Intent intent = new Intent(context, ComicDetailActivity.class);
        intent.putExtra("comicId", id);
        intent.putExtra("directRead", true);
        context.startActivity(intent);
    }

    /**
     * Read from the intent once, in initViews.
     */
    private boolean directRead = false;
    /**
     * Id of the comic currently shown. It comes from the intent in initViews (default 1) and is
     * replaced by onNewIntent and by showComicDetail. After a language switch or a related-comic
     * tap, every later request uses the new comic.
     */
    private long comicId;

    /**
     * The order matters: views must be bound before initViews touches them, and initViews must set
     * comicId from the intent before loadComicDetail reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_detail);
        ButterKnife.bind(this);
        ActivityHelper.setStatusBarTransparent(this);
        initViews();
        EventBus.getDefault().register(this);
        ((ComicDetailPresenter) presenter).loadComicDetail(comicId);

    }


    /**
     * Unregisters before super.onDestroy, so bus handlers stop receiving events before teardown.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
    }

    /**
     * Reuses this instance for a new comic id. It reloads only once initViews has created the
     * dialog. getIntent is not updated, so directRead keeps the value from the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        comicId = intent.getLongExtra("comicId", 1);
        ToastUtils.log("onNewIntent " + comicId);
        if (progressDialog != null) {
            progressDialog.show();
            ((ComicDetailPresenter) presenter).loadComicDetail(comicId);
        }
    }

    /**
     * Creates the chapter adapter, binder and progress dialog that every presenter callback relies
     * on, so it must run before the first load.
     */
    private void initViews() {

        // The banner becomes visible only once an ad has loaded. The null check guards a callback
        // that arrives later.
        mAdview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mAdview != null) {
                    mAdview.setVisibility(View.VISIBLE);
                }
            }
        });
        mFlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Falls back to id 1 when the intent carries no comicId extra.
        comicId = getIntent().getLongExtra("comicId", 1);
        mChapterRecyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        chapters = new ArrayList<>();
        chapterAdapter = new MultiTypeAdapter(chapters);
        // readCostEnabled is still false here. refreshCost and showComicDetail later push the
        // current value with setLockEnabled.
        chapterBinder = new ChapterItemBinder(this, readCostEnabled);
        chapterAdapter.register(ChapterInfo.class, chapterBinder);
        mChapterRecyclerview.setAdapter(chapterAdapter);
        directRead = getIntent().getBooleanExtra("directRead", false);
        chapterItemHeight = DensityUtils.dp2px(this, 60);
        // The status bar was made transparent in onCreate, so this spacer takes its height to keep
        // the header below it.
        mViewNavbarPadding.getLayoutParams().height = ActivityHelper.getStatusBarHeight(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setCancelable(true);
        // Only the first tap in each one-second window reaches the handler. A signed-out user is
        // sent to login instead.
        RxView.clicks(mLlSubscribe)
                .throttleFirst(1, TimeUnit.SECONDS)
                .as(autoDisposeConverter())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        if (UserManager.getUser() == null) {
                            startActivity(new Intent(ComicDetailActivity.this, LoginActivity.class));
                        } else {
                            // The button is disabled until showSubscribeResult or
                            // showCollectedComic re-enables it, so a second request cannot start
                            // while one is pending.
                            mLlSubscribe.setClickable(false);
                            // The choice follows subscribeId. For example, after
                            // showCollectedComic stores relation id 42, a tap calls
                            // unsubscribe(42). At -1 it calls subscribe(comicId).
                            if (subscribeId > -1) {
                                ((ComicDetailPresenter) presenter).unsubscribe(subscribeId);
                            } else {
                                ((ComicDetailPresenter) presenter).subscribe(comicId);
                            }
                        }
                    }
                });


        // Same one-second throttling and sign-in check as subscribe. The action is picked from
        // admired and admireInfo.
        RxView.clicks(mLlAdmire)
                .throttleFirst(1, TimeUnit.SECONDS)
                .as(autoDisposeConverter())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (UserManager.getUser() == null) {
                            startActivity(new Intent(ComicDetailActivity.this, LoginActivity.class));
                        } else {
                            mLlAdmire.setClickable(false);
                            // When admired is true but admireInfo is null, no request is sent. The
                            // button then stays unclickable until the next showAdmireState.
                            if (admired && admireInfo != null) {
                                ((ComicDetailPresenter) presenter).cancelAdmire(admireInfo.getId());
                            } else if (!admired) {
                                ((ComicDetailPresenter) presenter).admireBook(comicId);
                            }
                        }
                    }
                });
        // Subscribe, admire and select-all start disabled until their state or comic details
        // arrive. Select-all is enabled in showComicDetail.
        mLlSubscribe.setClickable(false);
        mTvSelectall.setClickable(false);
        mLlAdmire.setClickable(false);
        mFlLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryActivity.start(ComicDetailActivity.this, 0);
            }
        });

        // Downloading needs a signed-in user. The lock flag is passed as it stands at tap time.
        mFlDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getUser() == null) {
                    startActivity(new Intent(ComicDetailActivity.this, LoginActivity.class));
                    return;
                }
                ComicDownloadChapterActivity.launch(ComicDetailActivity.this,
                        comicTitle,
                        comicId,
                        readCostEnabled);
            }
        });

        // Opens the issue dialog for whichever comic is currently shown.
        mFlReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IssueDialog(ComicDetailActivity.this).setComicId(comicId).show();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLocalComic(UserLoginEvent event) {
        // A sign-in can change which chapters are locked, so every row is redrawn.
        chapterAdapter.notifyDataSetChanged();
    }


    /**
     * Download events for other comics are ignored. Only the shown comic's rows are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLocalComic(DownloadEvent comicDownloadEvent) {
        if (comicDownloadEvent.getComicId() == comicId) {
            chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without a threadMode, EventBus runs this on the posting thread. Like the other handlers, it
     * ignores other comics.
     */
    @Subscribe
    public void refreshLocalComic(ReadEvent event) {
        if (event.getComicId() == comicId) {
            chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The event only triggers a fresh admire-state request. The new state arrives through
     * showAdmireState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAdmire(ComicAdmireEvent comicAdmireEvent) {
        if (comicAdmireEvent.getComicId() == comicId) {
            ((ComicDetailPresenter) presenter).loadAdmireState(comicId);
        }
    }

    /**
     * Reloads subscription state through loadCollectedComic, which answers in showCollectedComic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSubscribe(SubscribeEvent subscribeEvent) {
        if (subscribeEvent.getComicId() == comicId) {
            ((ComicDetailPresenter) presenter).loadCollectedComic(comicId);
        }
    }

    /**
     * Marks the listed chapters as paid by giving each one an empty UserActionEntity, the same
     * marker onPaySuccess sets. It returns early when cost refresh is disabled, the comic differs,
     * or the list is null or empty. For example, event chapters [5, 9] with only chapter 9 loaded
     * marks 9 and skips 5.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshChapterCostState(ScoreCostEvent comicEvent) {

        if (costRefreshDisabled) return;

        if (comicEvent.getComicId() != comicId) return;
        if (comicEvent.getChapters() == null || comicEvent.getChapters().size() == 0)
            return;
        for (Long id : comicEvent.getChapters()) {
            for (ChapterInfo chapterInfo : chapters) {
                if (chapterInfo.getId() == id) {
                    chapterInfo.setUser_action_log(new UserActionEntity());
                    break;
                }
            }
        }

        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * reloadData (after the purchase reminder) loads the comic again: details, chapters, history.
     */
    @Override
    public void onRefreshData() {
        ((ComicDetailPresenter) presenter).loadComicDetail(comicId);
    }

    /**
     * Overridable factory used by createPresenter.
     */
    protected ComicDetailPresenter createComicDetailPresenter() {
        return new ComicDetailPresenter(this);
    }

    /**
     * Closes any pending progress dialog so a failed load does not leave the screen blocked.
     */
    @Override
    public void showError() {
        progressDialog.dismiss();
        ToastUtils.show(getString(R.string.network_failed));
    }

    /**
     * Fills the header for a loaded comic and starts the follow-up loads. It also runs again for a
     * language switch, a related-comic tap and onNewIntent, so each part resets what the previous
     * comic set.
     */
    @Override
    public void showComicDetail(ComicInfo comicInfo) {
        tagColors = new int[]{0xFFFFC5DA, 0xFFD9F38F, 0xFFFDE23D};
        tagPaddingVertical = DensityUtils.dp2px(this, 3);
        tagPaddingHorizontal = DensityUtils.dp2px(this, 10);
        // Takes the id from the loaded comic, so a switch through the language spinner or related
        // list updates comicId here.
        comicId = comicInfo.getId();
        ((ComicDetailPresenter) presenter).loadChapters(comicInfo.getId(), "desc");
        mTvName.setText(comicInfo.getTitle());
        comicTitle = comicInfo.getTitle();
        chapterCount = comicInfo.getChapter_count();
        // Pushes the current lock flag into the binder, then redraws the existing rows.
        chapterBinder.setLockEnabled(readCostEnabled);
        chapterAdapter.notifyDataSetChanged();
        final String summary = StringUtils.getSummary(comicInfo.getSummary());
        // An empty summary is hidden with INVISIBLE, so its space in the layout is kept.
        if (!TextUtils.isEmpty(summary)) {
            mTvDesp.setVisibility(View.VISIBLE);
            mTvDesp.setText(summary);
            // A tap shows the full summary in a drop-down popup anchored under the summary text.
            mTvDesp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view = LayoutInflater.from(ComicDetailActivity.this)
                            .inflate(R.layout.desp_popup_layout, null);
                    ((TextView) view.findViewById(R.id.tv))
                            .setText(StringUtils.getSummary(comicInfo.getSummary()));
                    new ComicDetailSpinnerView.Builder(ComicDetailActivity.this)
                            .setContentView(view).show().showAsDropDown(mTvDesp);
                }
            });
        } else {
            mTvDesp.setVisibility(View.INVISIBLE);
        }

        String tags = comicInfo.getTags();

        if (!TextUtils.isEmpty(tags)) {
            // Old tag views are removed first so reloading another comic does not stack its tags
            // after the previous ones.
            mFlowTags.removeAllViews();
            mFlowTags.setVisibility(View.VISIBLE);
            final String[] tagNames = tags.split(",");
            for (int i = 0; i < tagNames.length; i++) {
                // Colours cycle by index. For example, the fifth tag (i = 4) gives 4 % 3 = 1, the
                // second colour.
                int color = tagColors[i % 3];
                Drawable drawable = getResources().getDrawable(R.drawable.tags_bg);
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                TextView tv = new TextView(this);
                tv.setText(tagNames[i]);
                tv.setPadding(tagPaddingHorizontal, tagPaddingVertical,
                        tagPaddingHorizontal, tagPaddingVertical);
                tv.setBackground(drawable);
                tv.setTextSize(9);
                tv.setTextColor(getResources().getColor(R.color.text_black_dark));
                // Copy of the loop index for the click listener, which needs an effectively final
                // variable.
                int finalI = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The god-mode setting decides which tag screen opens. Both receive the
                        // same tag name, empty string and icon.
                        if (!SettingsPrefs.isGodMode()) {
                            TagsActivity.startTagActivity(ComicDetailActivity.this,
                                    tagNames[finalI], "", tagNames[finalI],
                                    R.drawable.ic_genres_big);
                        } else {
                            TagsActivity.startTagEntryActivity(ComicDetailActivity.this,
                                    tagNames[finalI], "", tagNames[finalI],
                                    R.drawable.ic_genres_big);
                        }
                    }
                });
                mFlowTags.addView(tv);
            }
        } else {
            mFlowTags.setVisibility(View.GONE);
        }

        String type = comicInfo.getType();
        // Each comma-separated author becomes a SearchSpan. For example, "A,B" renders as the
        // authors label, a space, A, a comma, then B, with two separate spans.
        if (!TextUtils.isEmpty(comicInfo.getAuthors())) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(getString(R.string.authors));
            spannableStringBuilder.append(" ");
            final String[] authors = comicInfo.getAuthors().split(",");
            for (int i = 0; i < authors.length; i++) {
                String name = authors[i];
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(new SearchSpan(this, name), 0,
                        name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString);
                if (i < authors.length - 1) {
                    spannableStringBuilder.append(",");
                }
            }
            // LinkMovementMethod is what lets taps on the spans reach their click handling.
            mTvAuthors.setMovementMethod(LinkMovementMethod.getInstance());
            mTvAuthors.setText(spannableStringBuilder);
        } else {
            // With no authors, only the label is shown.
            mTvAuthors.setText(getString(R.string.authors));
        }
        coverSize = ImageUtils.getImageSize();

        // The cover URL is built for the size just read from ImageUtils.
        coverUrl = ImageUtils.getCoverUrl(comicInfo, coverSize[0], coverSize[1]);
        // Both loads send the Referer header. One shows the sharp cover, the other a bitmap
        // blurred with radius 15 for the backdrop.
        if (!ImageUtils.isEmptyUrl(coverUrl)) {
            Glide.with(this)
                    .load(new GlideUrl(coverUrl, imageRequestHeaders))
                    .apply(ImageUtils.getCoverPlaceholderOptions(this, comicInfo.getProvider(), coverUrl))
                    .into(mIvAlbum);

            Glide.with(this)
                    .asBitmap()
                    .load(new GlideUrl(coverUrl, imageRequestHeaders))
                    .apply(ImageUtils.getBlurOptions(this, comicInfo.getProvider(), coverUrl))
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
                    .into(mIvBlur);

        } else {
            // Without a cover URL, only the album view gets a placeholder, and the blur view keeps
            // whatever it showed before.
            Glide.with(this).load(R.drawable.ic_placeholder_3).into(mIvAlbum);
        }

        mTvLanguage.setText(getString(R.string.language) + " " + comicInfo.getLang());
        mTvAlias.setText(getString(R.string.other_name) + " " + comicInfo.getTitle2());

        // The tap reads coverUrl at tap time, so it shows the latest loaded comic's cover.
        mIvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicViewActivity.startWithTransition(ComicDetailActivity.this, coverUrl, mIvAlbum);
            }
        });

        ((ComicDetailPresenter) presenter).loadCollectedComic(comicId);

        ((ComicDetailPresenter) presenter).loadAdmireState(comicId);
        // Related comics are requested only when the comic has a type, since the type is the
        // lookup key.
        if (!TextUtils.isEmpty(type)) {
            ((ComicDetailPresenter) presenter).loadRelatedComics(comicInfo.getId(), type);
        }
        // Select-all becomes usable only now, because ChaptersActivity needs the title and chapter
        // count set above.
        mTvSelectall.setClickable(true);

        // Closes the dialog opened by a language switch, a related-comic tap or onNewIntent.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Sharing copies the text to the clipboard, logs the share, then opens the system chooser
        // with the same text.
        mLlShare.setVisibility(View.VISIBLE);
        mLlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareText = String.format(getString(R.string.share_content),
                        comicTitle, ShareUrls.getDownloadPageUrl());
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(shareText);
                ToastUtils.show(getResources().getString(R.string.copied_to_clipboard));
                ShareLogger.log(firebaseAnalytics, comicTitle, comicId);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.setType("text/plain");
                Intent chooseIntent = Intent.createChooser(shareIntent, "Share Manga");
                startActivity(chooseIntent);
            }
        });
        // The language spinner appears only when other editions exist. Otherwise it is hidden.
        if (comicInfo.getOther_books() != null && comicInfo.getOther_books().size() > 0) {
            mFlSpinnerLang.setVisibility(View.VISIBLE);
            mSpinnerLang.setAdapter(new ComicLanguageAdapter(this, comicInfo.getOther_books()));
            mSpinnerLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A Spinner also reports its initial selection. When the chosen entry is the
                    // comic already shown, nothing reloads.
                    if (comicInfo.getOther_books()
                            .get(position).getId() == comicId
                    ) {
                        return;
                    }
                    // Picking another language loads that comic into this same screen, replacing
                    // comicId once showComicDetail runs.
                    progressDialog.show();
                    ((ComicDetailPresenter) presenter).loadComicDetail(
                            comicInfo.getOther_books().get(position).getId());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            mFlSpinnerLang.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on each return to the screen, so the read button and highlighted chapter follow reading
     * done elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((ComicDetailPresenter) presenter).loadReadHistory(comicId);
    }

    /**
     * A null history means nothing has been read yet, and the button offers a start instead of a
     * continue.
     */
    @Override
    public void showReadHistory(ComicReadHistoryInfo comicReadHistoryInfo) {
        readHistory = comicReadHistoryInfo;
        if (comicReadHistoryInfo == null) {
            mTvRead.setText(getString(R.string.comic_detail_start_read));
        } else {
            mTvRead.setText(getString(R.string.comic_detail_continue_read));
        }
        mTvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button does nothing until chapters have loaded. Then it asks for the
                // ascending list to start reading.
                if (chapters != null && chapters.size() > 0) {
                    ((ComicDetailPresenter) presenter).loadChapters(comicId, "asc");
                }
            }
        });
        // On every showReadHistory call the chapter rows reload the history by comicId, then they
        // are redrawn so the last chapter read is highlighted.
        chapterBinder.loadHistory(comicId, new ReadHistoryCallback() {

            @Override
            public void onReadHistory(ComicReadHistoryInfo history) {
                chapterAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stays false until a ComicReadCostEvent for this comic arrives. It is passed to the chapter
     * binder, the download screen and the chapters screen.
     */
    private boolean readCostEnabled = false;

    /**
     * With read history, it opens the history's chapter with no cost check, whatever chapter was
     * passed. Otherwise a chapter that needs cost is paid for first, and any other chapter opens
     * directly.
     */
    private void readChapter(final ChapterInfo chapterInfo) {
        if (readHistory != null) {
            ComicReadActivity.launch(ComicDetailActivity.this, comicId, readHistory.getChapter_id());
        } else {
            // Chapters that cost score are paid for before opening them
            if (ReadCostUtils.needsCost(readCostEnabled, chapterInfo)) {
                // Payment runs asynchronously. Success and failure each go to their own handler
                // below.
                ReadCostUtils.payChapter(chapterInfo.getId())
                        .as(autoDisposeConverter())
                        .subscribe(new Consumer<MessageResponse>() {
                            @Override
                            public void accept(MessageResponse messageResponse) throws Exception {

                                onPaySuccess(messageResponse, chapterInfo);

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onPayError(throwable);
                            }
                        });
            } else {
                ComicReadActivity.launch(this, comicId, chapterInfo.getId());
            }
        }
    }

    /**
     * Response code 0 counts as paid: every matching row is marked, a toast shows the cost score,
     * and the reader opens. For example, code 0 with a count of 5 formats 5 into the success
     * message. Any other code shows the purchase reminder, and buying through it reloads the
     * screen.
     */
    private void onPaySuccess(MessageResponse response, ChapterInfo chapterInfo) throws Exception {

        if (response.getCode() == 0) {

            for (ChapterInfo info : chapters) {
                if (info.getId() == chapterInfo.getId()) {
                    info.setUser_action_log(new UserActionEntity());
                }
            }
            chapterAdapter.notifyDataSetChanged();
            ToastUtils.show(String.format(
                    getString(R.string.comic_read_cost_success),
                    response.getCount_cost_score()));
            ComicReadActivity.launch(this, comicId, chapterInfo.getId());
        } else {

            new PurchaseRemindDialog(this)
                    .setListener(new PurchaseListener() {
                        @Override
                        public void onPurchase() {
                            onRefreshData();
                        }
                    }).show();
        }
    }

    /**
     * A request with no HTTP answer only shows a network toast. Any other failure shows the
     * purchase reminder, as a rejected payment does.
     */
    private void onPayError(Throwable throwable) throws Exception {
        if (ErrorUtils.NO_HTTP_ANSWER == ErrorUtils.getErrorCode(throwable)) {
            ToastUtils.show(getString(R.string.network_failed));
        } else {
            new PurchaseRemindDialog(this).setListener(new PurchaseListener() {
                @Override
                public void onPurchase() {
                    onRefreshData();
                }
            }).show();
        }
    }

    @Override
    public void showSubscribeResult(BookSubscriptionEntity bookSubscriptionEntity) {
        // Both subscription callbacks set the same state. This one takes the id from the
        // subscription entity, showCollectedComic takes it from the comic's relation id.
        mLlSubscribe.setClickable(true);
        // A null entity means no subscription: reset to -1 and show the subscribe label and icon.
        if (bookSubscriptionEntity == null) {
            subscribeId = -1;
            mTvSubscribe.setText(R.string.comic_detail_subscribe);
            mIvSubscribe.setImageResource(R.drawable.ic_subscribe_with_background);
        } else {
            subscribeId = bookSubscriptionEntity.getId();
            mTvSubscribe.setText(R.string.comic_detail_remove_subscribe);
            mIvSubscribe.setImageResource(R.drawable.ic_unsubscribe_with_background);
        }
    }

    @Override
    public void showCollectedComic(ComicInfo info) {
        // Re-enables the button that the subscribe click disabled.
        mLlSubscribe.setClickable(true);
        if (info != null) {
            subscribeId = info.getRelation_id();
            mTvSubscribe.setText(R.string.comic_detail_remove_subscribe);
            mIvSubscribe.setImageResource(R.drawable.ic_unsubscribe_with_background);
        } else {
            subscribeId = -1;
            mTvSubscribe.setText(R.string.comic_detail_subscribe);
            mIvSubscribe.setImageResource(R.drawable.ic_subscribe_with_background);
        }
    }

    /**
     * Builds a new horizontal adapter on each call. An empty list changes nothing, so any previous
     * related comics stay on screen. Tapping one reloads this screen with that comic.
     */
    @Override
    public void showRelatedComics(List<ComicInfo> comicInfos) {
        if (comicInfos.size() > 0) {
            mLlRecommend.setVisibility(View.VISIBLE);
            Items items = new Items();
            MultiTypeAdapter recommendAdapter = new MultiTypeAdapter(items);
            items.addAll(comicInfos);
            recommendAdapter.register(ComicInfo.class, new ComicItemBinder(this, new OnComicClickListener() {
                @Override
                public void onComicClick(ComicInfo comicInfo) {
                    progressDialog.show();
                    ((ComicDetailPresenter) presenter).loadComicDetail(comicInfo.getId());
                }
            }));
            mRecyclerviewRecommend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mRecyclerviewRecommend.setAdapter(recommendAdapter);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores both values used by the admire click and re-enables the button that the click
     * disabled.
     */
    @Override
    public void showAdmireState(boolean admired, AdmireEntity admireEntity) {
        this.admired = admired;
        admireInfo = admireEntity;
        mLlAdmire.setClickable(true);

        if (admired) {
            mIvAdmire.setImageResource(R.drawable.ic_admire_pressed);
        } else {
            mIvAdmire.setImageResource(R.drawable.ic_admire_white_stroke);
        }
    }

    /**
     * The chapter rows lock by the new value, and later launches of download and chapter list
     * screens read this field.
     */
    @Subscribe
    public void refreshCost(ComicReadCostEvent comicReadCostEvent) {
        // Events for other comics are ignored. No redraw is requested here, so rows show the new
        // lock on the next notifyDataSetChanged.
        if (comicReadCostEvent.getComicId() == comicId) {
            readCostEnabled = comicReadCostEvent.isCost();
            chapterBinder.setLockEnabled(readCostEnabled);
        }
    }


    private boolean chapterSortAsc = true;

    @Override
    public void showChapters(List<ChapterInfo> chapterInfos) {
        // Every call, including failures, ends by reloading read history so the read button and
        // highlight match the new list.
        mLoadingView.setVisibility(View.GONE);
        chapters.clear();
        // A null list (a failed load) leaves chapters cleared and offers a retry.
        // chapters is the adapter's backing list, so it is cleared and refilled in place rather
        // than replaced.
        if (chapterInfos != null) {
            chapters.addAll(chapterInfos);
        }

        // The retry tap reruns the descending load through loadChapters.
        if (chapterInfos == null) {
            mLlChapter.setVisibility(View.GONE);
            mTvChapterState.setVisibility(View.VISIBLE);
            mTvChapterState.setText(getString(R.string.touch_retry));
            mTvChapterState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    loadChapters();
                }
            });
        } else if (chapterInfos.size() == 0) {
            mLlChapter.setVisibility(View.GONE);
            mTvChapterState.setVisibility(View.VISIBLE);
            mTvChapterState.setText(getString(R.string.no_chapter));
            mTvChapterState.setOnClickListener(null);
        } else {
            mLlChapter.setVisibility(View.VISIBLE);
            mTvChapterState.setVisibility(View.GONE);

            // Three chapters per row, showing at most five rows
            int recyclerHeight = 0;
            // Rows are rounded up, then capped at five. For example, 7 chapters gives 7 / 3 + 1 =
            // 3 rows (180dp), and 16 chapters gives 6 rows, capped to 5 (300dp).
            if (chapters.size() % 3 != 0) {
                recyclerHeight = chapterItemHeight * (chapters.size() / 3 + 1);
            } else {
                recyclerHeight = chapterItemHeight * (chapters.size() / 3);
            }
            if (recyclerHeight > chapterItemHeight * 5) {
                recyclerHeight = chapterItemHeight * 5;
            }
            mChapterRecyclerview.getLayoutParams().height = recyclerHeight;
            chapterAdapter.notifyDataSetChanged();

            // directRead is never cleared, so each non-empty load on a screen opened by
            // startDirectRead also requests the ascending list.
            if (directRead) {
                ((ComicDetailPresenter) presenter).loadChapters(comicId, "asc");
            }
        }
        ((ComicDetailPresenter) presenter).loadReadHistory(comicId);
    }

    /**
     * The presenter calls this to open a chapter. It goes through readChapter, so history and cost
     * rules apply.
     */
    @Override
    public void readChapterFromList(ChapterInfo chapterInfo) {
        readChapter(chapterInfo);
    }

    /**
     * Retry path: shows the loading indicator, hides the state text and requests the newest-first
     * list again.
     */
    private void loadChapters() {
        mLoadingView.setVisibility(View.VISIBLE);
        mTvChapterState.setVisibility(View.GONE);
        ((ComicDetailPresenter) presenter).loadChapters(comicId, "desc");
    }


    /**
     * Opens the full chapter list with the title, id, chapter count and current lock flag. The
     * view is clickable only after showComicDetail.
     */
    @OnClick({R.id.tv_selectall})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_selectall:
                ChaptersActivity.start(ComicDetailActivity.this, comicTitle, comicId, chapterCount, readCostEnabled);
                break;
        }
    }

}
