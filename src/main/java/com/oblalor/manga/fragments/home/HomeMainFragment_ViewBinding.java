/*
 * Fills the fragment's annotated view fields. The constructor looks up each view by id in the
 * given root, checks it against the expected type and stores it in the target. unbind sets those
 * fields and the held target to null, and a second call finds no target and throws
 * IllegalStateException.
 */
package com.oblalor.manga.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;

public class HomeMainFragment_ViewBinding implements Unbinder {
  private HomeMainFragment target;

  @UiThread
  public HomeMainFragment_ViewBinding(HomeMainFragment target, View source) {
    this.target = target;

    // The quoted field names only appear in the error raised when a view is missing or of the
    // wrong type.
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", PullToRefreshRecyclerView.class);
    target.mIvTranslate = Utils.findRequiredViewAsType(source, R.id.iv_translate, "field 'mIvTranslate'", ImageView.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    target.mTvAppname = Utils.findRequiredViewAsType(source, R.id.tv_appname, "field 'mTvAppname'", TextView.class);
    target.mLlLanguageIntro = Utils.findRequiredViewAsType(source, R.id.ll_language_intro, "field 'mLlLanguageIntro'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind fails at the check above.
    this.target = null;

    target.mRecyclerview = null;
    target.mIvTranslate = null;
    target.mIvSearch = null;
    target.mTvAppname = null;
    target.mLlLanguageIntro = null;
  }
}
