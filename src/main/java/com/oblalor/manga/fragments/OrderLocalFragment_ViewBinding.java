/*
 * Ties OrderLocalFragment's mRecyclerview field to the required view with id recyclerview under
 * the source view. It clears that field again on unbind, after which the fragment must not touch
 * the list.
 */
package com.oblalor.manga.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;

public class OrderLocalFragment_ViewBinding implements Unbinder {
  private OrderLocalFragment target;

  @UiThread
  public OrderLocalFragment_ViewBinding(OrderLocalFragment target, View source) {
    this.target = target;

    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", PullToRefreshRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderLocalFragment target = this.target;
    // Unbinding twice is an error: the first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
  }
}
