/*
 * Binds TransferComicFragment's list, upload banner, edit bar with its cancel and confirm buttons,
 * and download text to fields on creation, and nulls the same six fields in unbind. The two lists
 * must stay in step.
 */
package com.oblalor.manga.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;

public class TransferComicFragment_ViewBinding implements Unbinder {
  private TransferComicFragment target;

  @UiThread
  public TransferComicFragment_ViewBinding(TransferComicFragment target, View source) {
    this.target = target;

    // The field is typed as the pull-to-refresh wrapper, so the recyclerview id must belong to
    // that custom view rather than a plain RecyclerView, or the typed lookup throws.
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", PullToRefreshRecyclerView.class);
    target.mLlUploading = Utils.findRequiredViewAsType(source, R.id.ll_uploading, "field 'mLlUploading'", LinearLayout.class);
    target.mLlEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'mLlEdit'", LinearLayout.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    target.mTvDownloading = Utils.findRequiredViewAsType(source, R.id.tv_downloading, "field 'mTvDownloading'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferComicFragment target = this.target;
    // unbind runs once per binding; a repeat call throws because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
    target.mLlUploading = null;
    target.mLlEdit = null;
    target.mBtnCancel = null;
    target.mBtnConfirm = null;
    target.mTvDownloading = null;
  }
}
