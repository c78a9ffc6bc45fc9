/*
 * Wires the settings screen's views into SettingFragment. The constructor finds each view in the
 * inflated layout by id and stores it in the matching field of the target, and unbind later nulls
 * those same fields. The binding keeps its target only between those two calls, so construction
 * comes first and unbind may run only once. Every field assigned in the constructor is cleared in
 * unbind, so a field added to one list must be added to the other.
 */
package com.oblalor.manga.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Runs on the UI thread with source as the root of the inflated layout. findRequiredViewAsType
   * throws, naming the quoted field, when an id is absent or the view has another type. A layout
   * change that drops any of these ids therefore fails here rather than later in the fragment.
   */
  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    target.mLlVerifyEmail = Utils.findRequiredViewAsType(source, R.id.ll_verify_email, "field 'mLlVerifyEmail'", LinearLayout.class);
    target.mTvEmailHint = Utils.findRequiredViewAsType(source, R.id.tv_email_hint, "field 'mTvEmailHint'", TextView.class);
    target.mBtnVerifyEmail = Utils.findRequiredViewAsType(source, R.id.btn_verify_email, "field 'mBtnVerifyEmail'", AppCompatButton.class);
    target.mLlInviteCode = Utils.findRequiredViewAsType(source, R.id.ll_invite_code, "field 'mLlInviteCode'", LinearLayout.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    target.mTvTips2 = Utils.findRequiredViewAsType(source, R.id.tv_tips2, "field 'mTvTips2'", TextView.class);
    target.mTvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'mTvInviteCode'", TextView.class);
    target.mTvInviteCount = Utils.findRequiredViewAsType(source, R.id.tv_invite_count, "field 'mTvInviteCount'", TextView.class);
    target.mLlFeedback = Utils.findRequiredViewAsType(source, R.id.ll_feedback, "field 'mLlFeedback'", LinearLayout.class);
    target.mLlUpload = Utils.findRequiredViewAsType(source, R.id.ll_upload, "field 'mLlUpload'", LinearLayout.class);
    target.mLlVersion = Utils.findRequiredViewAsType(source, R.id.ll_version, "field 'mLlVersion'", LinearLayout.class);
    target.mLlTelegram = Utils.findRequiredViewAsType(source, R.id.ll_telegram, "field 'mLlTelegram'", LinearLayout.class);
    target.mLlBonus = Utils.findRequiredViewAsType(source, R.id.ll_bonus, "field 'mLlBonus'", LinearLayout.class);
    target.mLlBonusNum = Utils.findRequiredViewAsType(source, R.id.ll_bonus_num, "field 'mLlBonusNum'", LinearLayout.class);
    target.mTvBonusNum = Utils.findRequiredViewAsType(source, R.id.tv_bonus_num, "field 'mTvBonusNum'", TextView.class);
    target.mLlSettings = Utils.findRequiredViewAsType(source, R.id.ll_settings, "field 'mLlSettings'", LinearLayout.class);
    target.mTvVersionNew = Utils.findRequiredViewAsType(source, R.id.tv_version_new, "field 'mTvVersionNew'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlVerifyEmail = null;
    target.mTvEmailHint = null;
    target.mBtnVerifyEmail = null;
    target.mLlInviteCode = null;
    target.mTvTips = null;
    target.mTvTips2 = null;
    target.mTvInviteCode = null;
    target.mTvInviteCount = null;
    target.mLlFeedback = null;
    target.mLlUpload = null;
    target.mLlVersion = null;
    target.mLlTelegram = null;
    target.mLlBonus = null;
    target.mLlBonusNum = null;
    target.mTvBonusNum = null;
    target.mLlSettings = null;
    target.mTvVersionNew = null;
  }
}
