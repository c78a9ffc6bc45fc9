/*
 * Ties MessageFlowFragment's mRecyclerview field to the required view with id recyclerview under
 * the source view. Unbind nulls both that field and the stored target.
 */
package com.oblalor.manga.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

public class MessageFlowFragment_ViewBinding implements Unbinder {
  private MessageFlowFragment target;

  @UiThread
  public MessageFlowFragment_ViewBinding(MessageFlowFragment target, View source) {
    this.target = target;

    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFlowFragment target = this.target;
    // Unbinding twice is an error: the first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
  }
}
