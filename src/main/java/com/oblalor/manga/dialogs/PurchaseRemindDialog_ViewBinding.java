/*
 * Generated ButterKnife binding that fills the dialog's six button fields from the source view and
 * clears them on unbind.
 */
package com.oblalor.manga.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

public class PurchaseRemindDialog_ViewBinding implements Unbinder {
  private PurchaseRemindDialog target;

  @UiThread
  public PurchaseRemindDialog_ViewBinding(PurchaseRemindDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or its view is not an
    // AppCompatButton, so all six ids must exist in the inflated layout.
    target.mBtnInvite = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'mBtnInvite'", AppCompatButton.class);
    target.mBtnCheckin = Utils.findRequiredViewAsType(source, R.id.btn_checkin, "field 'mBtnCheckin'", AppCompatButton.class);
    target.mBtnDaily = Utils.findRequiredViewAsType(source, R.id.btn_daily, "field 'mBtnDaily'", AppCompatButton.class);
    target.mBtnUpload = Utils.findRequiredViewAsType(source, R.id.btn_upload, "field 'mBtnUpload'", AppCompatButton.class);
    target.mBtnVideo = Utils.findRequiredViewAsType(source, R.id.btn_video, "field 'mBtnVideo'", AppCompatButton.class);
    target.mBtnDonate = Utils.findRequiredViewAsType(source, R.id.btn_donate, "field 'mBtnDonate'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseRemindDialog target = this.target;
    // Calling unbind twice throws, since the first call nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to its views.
    target.mBtnInvite = null;
    target.mBtnCheckin = null;
    target.mBtnDaily = null;
    target.mBtnUpload = null;
    target.mBtnVideo = null;
    target.mBtnDonate = null;
  }
}
