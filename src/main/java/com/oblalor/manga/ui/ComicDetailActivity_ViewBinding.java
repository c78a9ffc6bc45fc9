/*
 * Binds the comic detail screen's views into the fields of a ComicDetailActivity and clears them
 * again. The constructor looks up each view by its id in the given root view, casts it to the
 * field's type and stores it on the activity. It also routes clicks on the select-all text to the
 * activity's onViewClicked. unbind() then nulls every one of those fields and removes that click
 * listener. Construct once per layout, call unbind() at most once, and touch the bound fields only
 * in between.
 */
package com.oblalor.manga.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblalor.manga.R;
import com.oblalor.manga.views.BannerAdview;
import com.oblalor.manga.views.FlowLayout;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Implements ButterKnife's Unbinder, so the activity can hold this object and call unbind() when
 * its views go away.
 */
public class ComicDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It is set to null in unbind(), which is how a second
     * unbind() is detected.
     */
    private ComicDetailActivity target;

    /**
     * Kept only so unbind() can detach the click listener it was given. The activity's
     * mTvSelectall field is nulled first, so unbind() cannot reach the view through it.
     */
    private View viewTvSelectall;

    /**
     * Must run on the UI thread with a fully inflated layout. Every lookup is "required", so the
     * first missing id or wrong view type throws and leaves the later fields unset.
     */
    @UiThread
    public ComicDetailActivity_ViewBinding(final ComicDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType finds the view by id under source and casts it to the class
        // given. The quoted text names the field in the exception raised when the view is absent
        // or of another type.
        target.mFlHead = Utils.findRequiredViewAsType(source, R.id.fl_head, "field 'mFlHead'", FrameLayout.class);
        target.mFlBack = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'mFlBack'", FrameLayout.class);
        target.mFlLibrary = Utils.findRequiredViewAsType(source, R.id.fl_library, "field 'mFlLibrary'", FrameLayout.class);
        target.mFlDownload = Utils.findRequiredViewAsType(source, R.id.fl_download, "field 'mFlDownload'", LinearLayout.class);
        target.mFlReport = Utils.findRequiredViewAsType(source, R.id.fl_report, "field 'mFlReport'", FrameLayout.class);
        target.mIvLibrary = Utils.findRequiredViewAsType(source, R.id.iv_library, "field 'mIvLibrary'", ImageView.class);
        target.mIvComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'mIvComment'", ImageView.class);
        target.mIvSubscribe = Utils.findRequiredViewAsType(source, R.id.iv_subscribe, "field 'mIvSubscribe'", ImageView.class);
        target.mIvAdmire = Utils.findRequiredViewAsType(source, R.id.iv_admire, "field 'mIvAdmire'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", RelativeLayout.class);
        target.mLlHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'mLlHeader'", LinearLayout.class);
        // Typed as plain View, not ImageView, so the layout may use any kind of view for this id
        // despite the field's name.
        target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'mIvBackground'", View.class);
        target.mIvAlbum = Utils.findRequiredViewAsType(source, R.id.iv_album, "field 'mIvAlbum'", ImageView.class);
        target.mIvBlur = Utils.findRequiredViewAsType(source, R.id.iv_blur, "field 'mIvBlur'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvAuthors = Utils.findRequiredViewAsType(source, R.id.tv_authors, "field 'mTvAuthors'", TextView.class);
        target.mTvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'mTvLanguage'", TextView.class);
        target.mTvAlias = Utils.findRequiredViewAsType(source, R.id.tv_alias, "field 'mTvAlias'", TextView.class);
        target.mTvDesp = Utils.findRequiredViewAsType(source, R.id.tv_desp, "field 'mTvDesp'", TextView.class);
        target.mFlowTags = Utils.findRequiredViewAsType(source, R.id.flow_tags, "field 'mFlowTags'", FlowLayout.class);
        target.mViewNavbarPadding = Utils.findRequiredViewAsType(source, R.id.view_navbar_padding, "field 'mViewNavbarPadding'", View.class);
        target.mLlAdmire = Utils.findRequiredViewAsType(source, R.id.ll_admire, "field 'mLlAdmire'", LinearLayout.class);
        target.mLlSubscribe = Utils.findRequiredViewAsType(source, R.id.ll_subscribe, "field 'mLlSubscribe'", LinearLayout.class);
        target.mRecyclerviewRecommend = Utils.findRequiredViewAsType(source, R.id.recyclerview_recommend, "field 'mRecyclerviewRecommend'", RecyclerView.class);
        target.mTvCommentCount2 = Utils.findRequiredViewAsType(source, R.id.tv_comment_count2, "field 'mTvCommentCount2'", TextView.class);
        target.mTvCommentTitle = Utils.findRequiredViewAsType(source, R.id.tv_comment_title, "field 'mTvCommentTitle'", TextView.class);
        target.mTvSubscribe = Utils.findRequiredViewAsType(source, R.id.tv_subscribe, "field 'mTvSubscribe'", TextView.class);
        target.mLlComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'mLlComment'", LinearLayout.class);
        target.mTvCommentEmpty = Utils.findRequiredViewAsType(source, R.id.tv_comment_empty, "field 'mTvCommentEmpty'", TextView.class);
        target.mLlRecommend = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'mLlRecommend'", LinearLayout.class);
        target.mTvRead = Utils.findRequiredViewAsType(source, R.id.tv_read, "field 'mTvRead'", AppCompatButton.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
        target.mTvChapterState = Utils.findRequiredViewAsType(source, R.id.tv_chapter_state, "field 'mTvChapterState'", TextView.class);
        target.mChapterRecyclerview = Utils.findRequiredViewAsType(source, R.id.chapter_recyclerview, "field 'mChapterRecyclerview'", RecyclerView.class);
        target.mLlShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'mLlShare'", LinearLayout.class);
        // This view is looked up without a cast first, because the same instance is needed both
        // for the field and for the click listener set below.
        view = Utils.findRequiredView(source, R.id.tv_selectall, "field 'mTvSelectall' and method 'onViewClicked'");
        // castView applies the same type check as findRequiredViewAsType to a view that has
        // already been found.
        target.mTvSelectall = Utils.castView(view, R.id.tv_selectall, "field 'mTvSelectall'", TextView.class);
        // Stored so unbind() can later clear the listener added on the next line.
        viewTvSelectall = view;
        // ButterKnife's DebouncingOnClickListener drops further clicks that come before the main
        // thread has moved on from the one being handled, so a fast double tap reaches
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mAdview = Utils.findRequiredViewAsType(source, R.id.adview, "field 'mAdview'", BannerAdview.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", AVLoadingIndicatorView.class);
        target.mLlChapter = Utils.findRequiredViewAsType(source, R.id.ll_chapter, "field 'mLlChapter'", LinearLayout.class);
        target.mBottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'mBottomView'", View.class);
        target.mSpinnerLang = Utils.findRequiredViewAsType(source, R.id.spinner_lang, "field 'mSpinnerLang'", AppCompatSpinner.class);
        target.mFlSpinnerLang = Utils.findRequiredViewAsType(source, R.id.fl_spinner_lang, "field 'mFlSpinnerLang'", FrameLayout.class);
        target.mLlRead = Utils.findRequiredViewAsType(source, R.id.ll_read, "field 'mLlRead'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ComicDetailActivity target = this.target;
        // A second call throws instead of silently doing nothing, because target has already been
        // nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding itself no longer refers to the activity once
        // it returns.
        this.target = null;

        // Nulling every field lets the old view tree be garbage-collected while the activity lives
        // on, and makes any later use of a field fail at once with a null pointer.
        target.mFlHead = null;
        target.mFlBack = null;
        target.mFlLibrary = null;
        target.mFlDownload = null;
        target.mFlReport = null;
        target.mIvLibrary = null;
        target.mIvComment = null;
        target.mIvSubscribe = null;
        target.mIvAdmire = null;
        target.mTvTitle = null;
        target.mLlHead = null;
        target.mLlHeader = null;
        target.mIvBackground = null;
        target.mIvAlbum = null;
        target.mIvBlur = null;
        target.mTvName = null;
        target.mTvAuthors = null;
        target.mTvLanguage = null;
        target.mTvAlias = null;
        target.mTvDesp = null;
        target.mFlowTags = null;
        target.mViewNavbarPadding = null;
        target.mLlAdmire = null;
        target.mLlSubscribe = null;
        target.mRecyclerviewRecommend = null;
        target.mTvCommentCount2 = null;
        target.mTvCommentTitle = null;
        target.mTvSubscribe = null;
        target.mLlComment = null;
        target.mTvCommentEmpty = null;
        target.mLlRecommend = null;
        target.mTvRead = null;
        target.mScrollView = null;
        target.mTvChapterState = null;
        target.mChapterRecyclerview = null;
        target.mLlShare = null;
        target.mTvSelectall = null;
        target.mAdview = null;
        target.mLoadingView = null;
        target.mLlChapter = null;
        target.mBottomView = null;
        target.mSpinnerLang = null;
        target.mFlSpinnerLang = null;
        target.mLlRead = null;

        // Without this, the view would keep the anonymous listener, and that listener keeps the
        // activity through its captured target.
        viewTvSelectall.setOnClickListener(null);
        viewTvSelectall = null;
    }
}
