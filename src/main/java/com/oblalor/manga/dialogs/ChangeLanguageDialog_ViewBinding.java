/*
 * Connects the dialog's view fields to the views in its layout and can later release them. The
 * constructor looks up each id in source and assigns the result to the matching field of target;
 * unbind clears those same fields along with the stored target.
 */
package com.oblalor.manga.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

public class ChangeLanguageDialog_ViewBinding implements Unbinder {
    private ChangeLanguageDialog target;

    @UiThread
    public ChangeLanguageDialog_ViewBinding(ChangeLanguageDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent from source or the view has the wrong
        // type, naming the field in its message. It writes the fields directly, which is why they
        // are not private in the dialog.
        target.mLlAllLanguage = Utils.findRequiredViewAsType(source, R.id.ll_all_language, "field 'mLlAllLanguage'", LinearLayout.class);
        target.mLlChina = Utils.findRequiredViewAsType(source, R.id.ll_china, "field 'mLlChina'", LinearLayout.class);
        target.mLlEnglish = Utils.findRequiredViewAsType(source, R.id.ll_english, "field 'mLlEnglish'", LinearLayout.class);
        target.mLlJapanese = Utils.findRequiredViewAsType(source, R.id.ll_japanese, "field 'mLlJapanese'", LinearLayout.class);
        target.mLlKorean = Utils.findRequiredViewAsType(source, R.id.ll_korean, "field 'mLlKorean'", LinearLayout.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
        target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
        target.mLlUiChina = Utils.findRequiredViewAsType(source, R.id.ll_ui_china, "field 'mLlUiChina'", LinearLayout.class);
        target.mLlUiEnglish = Utils.findRequiredViewAsType(source, R.id.ll_ui_english, "field 'mLlUiEnglish'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeLanguageDialog target = this.target;
        // unbind works once: target is nulled first, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlAllLanguage = null;
        target.mLlChina = null;
        target.mLlEnglish = null;
        target.mLlJapanese = null;
        target.mLlKorean = null;
        target.mBtnCancel = null;
        target.mBtnConfirm = null;
        target.mLlUiChina = null;
        target.mLlUiEnglish = null;
    }
}
