/*
 * Fills the eight view fields of a ChapterItemBinder.VH from an inflated chapter row and clears
 * them again. The constructor looks up each id under source and casts it to the field's type.
 * unbind nulls the same fields and can run only once per binding.
 */
package com.oblalor.manga.adapter.itemBinder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

public class ChapterItemBinder$VH_ViewBinding implements Unbinder {
  private ChapterItemBinder.VH target;

  @UiThread
  public ChapterItemBinder$VH_ViewBinding(ChapterItemBinder.VH target, View source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks the id or holds a view of another type makes
    // ButterKnife throw, naming the field from the quoted description.
    target.mTv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTv'", TextView.class);
    target.mTvNew = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'mTvNew'", TextView.class);
    target.mIvLocal = Utils.findRequiredViewAsType(source, R.id.iv_local, "field 'mIvLocal'", ImageView.class);
    target.mFlNew = Utils.findRequiredViewAsType(source, R.id.fl_new, "field 'mFlNew'", FrameLayout.class);
    target.mRootview = Utils.findRequiredViewAsType(source, R.id.rootview, "field 'mRootview'", RelativeLayout.class);
    target.mRl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'mRl'", RelativeLayout.class);
    target.mTvLock = Utils.findRequiredViewAsType(source, R.id.tv_lock, "field 'mTvLock'", TextView.class);
    target.mFlLock = Utils.findRequiredViewAsType(source, R.id.fl_lock, "field 'mFlLock'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterItemBinder.VH target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv = null;
    target.mTvNew = null;
    target.mIvLocal = null;
    target.mFlNew = null;
    target.mRootview = null;
    target.mRl = null;
    target.mTvLock = null;
    target.mFlLock = null;
  }
}
