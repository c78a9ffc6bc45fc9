/*
 * Connects PicViewActivity's view fields to the views in its inflated layout using ButterKnife.
 * The constructor looks up each view by id and stores it in the matching field of the target;
 * unbind later sets every one of those fields back to null and may be called only once.
 */
package com.oblalor.manga.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.piasy.biv.view.BigImageView;
import com.oblalor.manga.R;

public class PicViewActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks that the bindings have been cleared.
   */
  private PicViewActivity target;

  @UiThread
  public PicViewActivity_ViewBinding(PicViewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the requested
    // type.
    target.mPhotoview = Utils.findRequiredViewAsType(source, R.id.photoview, "field 'mPhotoview'", BigImageView.class);
    target.mGifimage = Utils.findRequiredViewAsType(source, R.id.gifimage, "field 'mGifimage'", ImageView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'mRlTop'", RelativeLayout.class);
    target.mIvSave = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'mIvSave'", ImageView.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicViewActivity target = this.target;
    // A second call to unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null stops the activity from holding on to views from a layout that
    // has been torn down.
    target.mPhotoview = null;
    target.mGifimage = null;
    target.mIvBack = null;
    target.mRlTop = null;
    target.mIvSave = null;
    target.mLlBottom = null;
    target.mProgressBar = null;
  }
}
