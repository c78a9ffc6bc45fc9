package com.oblalor.manga.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

/**
 * Assigns the three ChangeNameDialog views looked up in the source view, and clears them again on
 * unbind.
 */
public class ChangeNameDialog_ViewBinding implements Unbinder {
    private ChangeNameDialog target;

    @UiThread
    public ChangeNameDialog_ViewBinding(ChangeNameDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from the layout or the view has a
        // different type. The quoted field name is used in that error.
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ChangeNameDialog target = this.target;
        // The null check makes unbind work only once. A second call throws, because target was
        // cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtName = null;
        target.mBtnConfirm = null;
        target.mBtnCancel = null;
    }
}
