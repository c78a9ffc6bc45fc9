/*
 * Fills the six view fields of DownloadingActivity from a root view by id, and clears them again
 * later. The constructor looks up each id under source and checks its type, failing if a view is
 * missing or has the wrong class. unbind then nulls the same six fields and the stored target, so
 * it may run only once.
 */
package com.oblalor.manga.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;

public class DownloadingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null here means the bindings were already cleared.
   */
  private DownloadingActivity target;

  @UiThread
  public DownloadingActivity_ViewBinding(DownloadingActivity target, View source) {
    this.target = target;

    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", PullToRefreshRecyclerView.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    target.mTvPause = Utils.findRequiredViewAsType(source, R.id.tv_pause, "field 'mTvPause'", TextView.class);
    target.mTvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'mTvStart'", TextView.class);
    target.mFlBack = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'mFlBack'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadingActivity target = this.target;
    // A second unbind call reaches this throw, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
    target.mTvDelete = null;
    target.mTvPause = null;
    target.mTvStart = null;
    target.mFlBack = null;
    target.mTvTitle = null;
  }
}
