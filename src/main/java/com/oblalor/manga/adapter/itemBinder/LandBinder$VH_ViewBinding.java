/*
 * Connects a LandBinder.VH holder to its inflated row: the constructor finds the required cover
 * ImageView by id and stores it in the holder, and unbind later drops that reference along with
 * its own hold on the holder.
 */
package com.oblalor.manga.adapter.itemBinder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

public class LandBinder$VH_ViewBinding implements Unbinder {
  private LandBinder.VH target;

  @UiThread
  public LandBinder$VH_ViewBinding(LandBinder.VH target, View source) {
    this.target = target;

    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LandBinder.VH target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
  }
}
