/*
 * Butter Knife binding for CategoryAllActivity: the constructor looks up the back button, title
 * and list by id in the source view and stores them in the activity's fields, failing if a view is
 * missing or of another type. unbind clears those fields and the stored target, and a second call
 * throws IllegalStateException.
 */
package com.oblalor.manga.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

public class CategoryAllActivity_ViewBinding implements Unbinder {
  private CategoryAllActivity target;

  @UiThread
  public CategoryAllActivity_ViewBinding(CategoryAllActivity target, View source) {
    this.target = target;

    target.mFlBack = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'mFlBack'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryAllActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlBack = null;
    target.mTvTitle = null;
    target.mRecyclerview = null;
  }
}
