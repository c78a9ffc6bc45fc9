/*
 * Wires the image view, six linear layouts and the button of a SplashActivity to views found by id
 * under source, and clears those fields again on unbind.
 */
package com.oblalor.manga.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblalor.manga.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.mIv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mIv'", ImageView.class);
        target.mLlAllLanguage = Utils.findRequiredViewAsType(source, R.id.ll_all_language, "field 'mLlAllLanguage'", LinearLayout.class);
        target.mLlChina = Utils.findRequiredViewAsType(source, R.id.ll_china, "field 'mLlChina'", LinearLayout.class);
        target.mLlEnglish = Utils.findRequiredViewAsType(source, R.id.ll_english, "field 'mLlEnglish'", LinearLayout.class);
        target.mLlJapanese = Utils.findRequiredViewAsType(source, R.id.ll_japanese, "field 'mLlJapanese'", LinearLayout.class);
        target.mLlKorean = Utils.findRequiredViewAsType(source, R.id.ll_korean, "field 'mLlKorean'", LinearLayout.class);
        target.mLlLanguage = Utils.findRequiredViewAsType(source, R.id.ll_language, "field 'mLlLanguage'", LinearLayout.class);
        target.mBtnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mBtnOk'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind on the same instance throws here, because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // This list must match the constructor's assignments so that no view reference outlives
        // the unbind.
        target.mIv = null;
        target.mLlAllLanguage = null;
        target.mLlChina = null;
        target.mLlEnglish = null;
        target.mLlJapanese = null;
        target.mLlKorean = null;
        target.mLlLanguage = null;
        target.mBtnOk = null;
    }
}
