/*
 * Connects TagsActivity to its layout. The constructor finds nine views in source by id and stores
 * each one, checked against its expected type, in the matching field of target. unbind() sets
 * those fields and the target back to null so the activity no longer holds its views. unbind can
 * succeed only once per binding.
 */
package com.oblalor.manga.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;

public class TagsActivity_ViewBinding implements Unbinder {
    private TagsActivity target;

    /**
     * Every lookup is required. A missing id or a view of another type fails at once, and the
     * quoted field name appears in the error.
     */
    @UiThread
    public TagsActivity_ViewBinding(TagsActivity target, View source) {
        this.target = target;

        target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", PullToRefreshRecyclerView.class);
        target.mCollapsingLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_layout, "field 'mCollapsingLayout'", CollapsingToolbarLayout.class);
        target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
        target.mTvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mTvSubtitle'", TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
        target.mShare = Utils.findRequiredViewAsType(source, R.id.share, "field 'mShare'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TagsActivity target = this.target;
        // A second call finds target already null and throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is returned to null, in the same order.
        target.mRecyclerview = null;
        target.mCollapsingLayout = null;
        target.mIvCover = null;
        target.mToolbar = null;
        target.mAppbar = null;
        target.mTvSubtitle = null;
        target.mTvTitle = null;
        target.mLlTitle = null;
        target.mShare = null;
    }
}
