/*
 * Links LibraryActivity's annotated fields to views in the given layout and sends clicks on the
 * four action icons to onViewClicked. The constructor looks up each view by id. If a view is
 * missing or has the wrong type, it fails with a message that names the field. unbind() undoes all
 * of this once: it clears the activity's fields and detaches the click listeners.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class LibraryActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind(); null means the binding has already been released.
   */
  private LibraryActivity target;

  /**
   * The clickable views are kept here so that unbind() can still remove their listeners after the
   * activity's fields are set to null.
   */
  private View viewActionUpload;

  private View viewActionLocalTransfer;

  private View viewActionMission;

  private View viewActionDelete;

  @UiThread
  public LibraryActivity_ViewBinding(final LibraryActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, since each one needs both a cast field and a click listener.
    View view;
    target.mFlBack = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'mFlBack'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.action_upload, "field 'mActionUpload' and method 'onViewClicked'");
    target.mActionUpload = Utils.castView(view, R.id.action_upload, "field 'mActionUpload'", ImageView.class);
    viewActionUpload = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a double tap does not, for example, open UploadActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_local_transfer, "field 'mActionLocalTransfer' and method 'onViewClicked'");
    target.mActionLocalTransfer = Utils.castView(view, R.id.action_local_transfer, "field 'mActionLocalTransfer'", ImageView.class);
    viewActionLocalTransfer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_mission, "field 'mActionMission' and method 'onViewClicked'");
    target.mActionMission = Utils.castView(view, R.id.action_mission, "field 'mActionMission'", ImageView.class);
    viewActionMission = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_delete, "field 'mActionDelete' and method 'onViewClicked'");
    target.mActionDelete = Utils.castView(view, R.id.action_delete, "field 'mActionDelete'", ImageView.class);
    viewActionDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryActivity target = this.target;
    // A second unbind() fails at once instead of working on fields that are already null.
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

    // Removing the listeners drops the anonymous classes that hold target, so these views no
    // longer keep the activity reachable.
    viewActionUpload.setOnClickListener(null);
    viewActionUpload = null;
    viewActionLocalTransfer.setOnClickListener(null);
    viewActionLocalTransfer = null;
    viewActionMission.setOnClickListener(null);
    viewActionMission = null;
    viewActionDelete.setOnClickListener(null);
    viewActionDelete = null;
  }
}
