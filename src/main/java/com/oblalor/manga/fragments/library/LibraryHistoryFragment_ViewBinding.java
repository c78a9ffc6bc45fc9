/*
 * Looks up the four views LibraryHistoryFragment uses for its list and edit bar in the inflated
 * root view, and nulls them again on unbind.
 */
package com.oblalor.manga.fragments.library;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;

public class LibraryHistoryFragment_ViewBinding implements Unbinder {
  private LibraryHistoryFragment target;

  @UiThread
  public LibraryHistoryFragment_ViewBinding(LibraryHistoryFragment target, View source) {
    this.target = target;

    // A missing id makes the lookup throw, so the layout must define all four ids.
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", PullToRefreshRecyclerView.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    target.mLlEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'mLlEdit'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryHistoryFragment target = this.target;
    // A binding can be cleared once; later calls throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
    target.mBtnCancel = null;
    target.mBtnConfirm = null;
    target.mLlEdit = null;
  }
}
