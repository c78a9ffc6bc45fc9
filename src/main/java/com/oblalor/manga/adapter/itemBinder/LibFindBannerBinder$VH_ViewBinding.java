/*
 * Connects a LibFindBannerBinder.VH holder to its inflated item: the constructor finds the
 * required image and name views by id and assigns them to the holder's two fields. unbind later
 * sets both fields and the held target back to null, so the holder no longer references the views.
 */
package com.oblalor.manga.adapter.itemBinder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

public class LibFindBannerBinder$VH_ViewBinding implements Unbinder {
  private LibFindBannerBinder.VH target;

  @UiThread
  public LibFindBannerBinder$VH_ViewBinding(LibFindBannerBinder.VH target, View source) {
    this.target = target;

    target.mIv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mIv'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibFindBannerBinder.VH target = this.target;
    // Unbinding twice throws because the first call already cleared target, which surfaces a
    // repeated release of the same holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIv = null;
    target.mTvName = null;
  }
}
