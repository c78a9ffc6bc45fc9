/*
 * Generated ButterKnife binding that copies the dialog's four views from the source view into its
 * fields, and clears them again on unbind.
 */
package com.oblalor.manga.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

public class IssueDialog_ViewBinding implements Unbinder {
  private IssueDialog target;

  @UiThread
  public IssueDialog_ViewBinding(IssueDialog target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type, so the layout
    // and the fields must stay in step.
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", AppCompatSpinner.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    target.mTvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mTvOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IssueDialog target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinner = null;
    target.mEtContent = null;
    target.mTvCancel = null;
    target.mTvOk = null;
  }
}
