/*
 * Binds and releases SubscribeActivity's @BindView fields. The constructor looks up each view by
 * id inside source and assigns it to the matching field of target. unbind() sets those same eight
 * fields back to null and drops the reference to the activity.
 */
package com.oblalor.manga.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SubscribeActivity_ViewBinding implements Unbinder {
  private SubscribeActivity target;

  @UiThread
  public SubscribeActivity_ViewBinding(SubscribeActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name in its message if the id is absent from source
    // or the view is not of the given class, so the layout must contain all eight views.
    target.mFlBack = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'mFlBack'", FrameLayout.class);
    target.mActionUpload = Utils.findRequiredViewAsType(source, R.id.action_upload, "field 'mActionUpload'", ImageView.class);
    target.mActionLocalTransfer = Utils.findRequiredViewAsType(source, R.id.action_local_transfer, "field 'mActionLocalTransfer'", ImageView.class);
    target.mActionMission = Utils.findRequiredViewAsType(source, R.id.action_mission, "field 'mActionMission'", ImageView.class);
    target.mActionDelete = Utils.findRequiredViewAsType(source, R.id.action_delete, "field 'mActionDelete'", ImageView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribeActivity target = this.target;
    // A second call throws; target is cleared before the fields are nulled, so the binding keeps
    // no reference to the activity afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlBack = null;
    target.mActionUpload = null;
    target.mActionLocalTransfer = null;
    target.mActionMission = null;
    target.mActionDelete = null;
    target.mIndicator = null;
    target.mTablayout = null;
    target.mViewpager = null;
  }
}
