/*
 * Looks up eight views of HomeTagsFragment in the inflated root view and stores them in the
 * fragment's fields, then clears those fields again on unbind. Construct it on the UI thread once
 * the layout exists; each instance can be unbound only once.
 */
package com.oblalor.manga.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;

public class HomeTagsFragment_ViewBinding implements Unbinder {
  private HomeTagsFragment target;

  @UiThread
  public HomeTagsFragment_ViewBinding(HomeTagsFragment target, View source) {
    this.target = target;

    // Each required lookup throws if source has no view with that id, so the layout must contain
    // all eight ids.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvTranslate = Utils.findRequiredViewAsType(source, R.id.iv_translate, "field 'mIvTranslate'", ImageView.class);
    target.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
    target.mFlRight = Utils.findRequiredViewAsType(source, R.id.fl_right, "field 'mFlRight'", FrameLayout.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", RecyclerView.class);
    // The iv_category view is bound as a TextView, so the layout element with that id must be a
    // TextView or a subclass of it.
    target.mIvCategory = Utils.findRequiredViewAsType(source, R.id.iv_category, "field 'mIvCategory'", TextView.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", PullToRefreshRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTagsFragment target = this.target;
    // Nulling target before clearing the fields makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvTranslate = null;
    target.mIvRight = null;
    target.mFlRight = null;
    target.mIndicator = null;
    target.mIvCategory = null;
    target.mAppbar = null;
    target.mRecyclerview = null;
  }
}
