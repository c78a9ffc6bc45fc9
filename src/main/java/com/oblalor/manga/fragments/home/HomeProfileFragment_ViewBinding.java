/*
 * Connects each view field of HomeProfileFragment to its view from the layout and clears those
 * fields again on unbind. The constructor fills every field from the given root view, and unbind,
 * allowed once, sets them all back to null.
 */
package com.oblalor.manga.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;
import com.oblalor.manga.views.RoundedImageView.RoundedImageView;

public class HomeProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which marks the binding as cleared.
   */
  private HomeProfileFragment target;

  @UiThread
  public HomeProfileFragment_ViewBinding(HomeProfileFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails with the quoted field
    // name in the error.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", RoundedImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mLlUsername = Utils.findRequiredViewAsType(source, R.id.ll_username, "field 'mLlUsername'", LinearLayout.class);
    target.mTvUseremail = Utils.findRequiredViewAsType(source, R.id.tv_useremail, "field 'mTvUseremail'", TextView.class);
    target.mIvVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mIvVip'", ImageView.class);
    target.mTvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'mTvVip'", TextView.class);
    target.mLlVip = Utils.findRequiredViewAsType(source, R.id.ll_vip, "field 'mLlVip'", LinearLayout.class);
    target.mRlUser = Utils.findRequiredViewAsType(source, R.id.rl_user, "field 'mRlUser'", LinearLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeProfileFragment target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops references to the destroyed view tree.
    target.mIvAvatar = null;
    target.mTvUsername = null;
    target.mLlUsername = null;
    target.mTvUseremail = null;
    target.mIvVip = null;
    target.mTvVip = null;
    target.mLlVip = null;
    target.mRlUser = null;
    target.mViewpager = null;
    target.mTablayout = null;
  }
}
