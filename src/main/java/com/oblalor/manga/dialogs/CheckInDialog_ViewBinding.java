/*
 * Fills CheckInDialog's text view and close icon from the source view, and clears both fields on
 * unbind.
 */
package com.oblalor.manga.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

public class CheckInDialog_ViewBinding implements Unbinder {
    private CheckInDialog target;

    @UiThread
    public CheckInDialog_ViewBinding(CheckInDialog target, View source) {
        this.target = target;

        // This lookup throws if either required id is absent or has a different view type.
        target.mTvZeny = Utils.findRequiredViewAsType(source, R.id.tv_zeny, "field 'mTvZeny'", TextView.class);
        target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CheckInDialog target = this.target;
        // Guards against a second unbind: once target is null, calling unbind again throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvZeny = null;
        target.mIvClose = null;
    }
}
