package com.oblalor.manga.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

/**
 * Binds all seven CommentBottomDialog views from the source view: the title, the reply, copy and
 * report labels, the two layouts, and cancel. unbind then clears the target and nulls every one of
 * those fields.
 */
public class CommentBottomDialog_ViewBinding implements Unbinder {
    private CommentBottomDialog target;

    @UiThread
    public CommentBottomDialog_ViewBinding(CommentBottomDialog target, View source) {
        this.target = target;

        // Each required lookup throws if its id is not in the layout or the view is not the stated
        // type. The quoted field name appears in the message.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mTvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'mTvReply'", TextView.class);
        target.mTvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'mTvCopy'", TextView.class);
        target.mTvReport = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'mTvReport'", TextView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", LinearLayout.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CommentBottomDialog target = this.target;
        // Reading target into a local and nulling the field first means a repeated unbind throws
        // rather than clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the dialog holds no view references, so any later access to
        // these fields gets null.
        target.mTitle = null;
        target.mTvReply = null;
        target.mTvCopy = null;
        target.mTvReport = null;
        target.mContainer = null;
        target.mBackground = null;
        target.mCancel = null;
    }
}
