/*
 * Binds PurchaseDialogActivity's four view fields to views found by id in its layout using
 * ButterKnife. The constructor fills the fields, and unbind clears them once, throwing if it is
 * called again after the bindings are gone.
 */
package com.oblalor.manga.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;

public class PurchaseDialogActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind call.
   */
  private PurchaseDialogActivity target;

  @UiThread
  public PurchaseDialogActivity_ViewBinding(PurchaseDialogActivity target, View source) {
    this.target = target;

    // The lookup fails at once if the view with this id is absent or is not a
    // PullToRefreshRecyclerView, and the same applies to the other three lookups.
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", PullToRefreshRecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTvLog = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'mTvLog'", TextView.class);
    target.mIvHistory = Utils.findRequiredViewAsType(source, R.id.iv_history, "field 'mIvHistory'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseDialogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call hits the check above and
    // throws.
    this.target = null;

    target.mRecyclerview = null;
    target.mProgressBar = null;
    target.mTvLog = null;
    target.mIvHistory = null;
  }
}
