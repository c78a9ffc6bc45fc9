/*
 * Binds HomeLibraryFragment's pull-to-refresh list, search bar, translate icon and download
 * indicator on creation, and nulls those five fields in unbind, which may be called only once.
 */
package com.oblalor.manga.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;

public class HomeLibraryFragment_ViewBinding implements Unbinder {
  private HomeLibraryFragment target;

  @UiThread
  public HomeLibraryFragment_ViewBinding(HomeLibraryFragment target, View source) {
    this.target = target;

    // The list is looked up under the id recycerview as spelled here, so the layout must declare
    // that exact id. A missing id, or a view that isn't a PullToRefreshRecyclerView, throws at
    // binding time.
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recycerview, "field 'mRecyclerview'", PullToRefreshRecyclerView.class);
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'mRlSearch'", RelativeLayout.class);
    target.mIvTranslate = Utils.findRequiredViewAsType(source, R.id.iv_translate, "field 'mIvTranslate'", ImageView.class);
    target.mTvDownloading = Utils.findRequiredViewAsType(source, R.id.tv_downloading, "field 'mTvDownloading'", TextView.class);
    target.mLlDownloading = Utils.findRequiredViewAsType(source, R.id.ll_downloading, "field 'mLlDownloading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local before clearing this.target lets the fields be nulled while the
    // binding already reports as cleared.
    HomeLibraryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
    target.mRlSearch = null;
    target.mIvTranslate = null;
    target.mTvDownloading = null;
    target.mLlDownloading = null;
  }
}
