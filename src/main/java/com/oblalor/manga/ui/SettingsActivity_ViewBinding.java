/*
 * Wires each view field of a SettingsActivity to its widget inside a view tree, and later clears
 * those references. The constructor looks up seventeen ids in source, casts each view to its
 * declared widget type and stores it straight into the activity's package-visible fields. unbind
 * drops the activity reference first and then nulls each of the same fields. Each instance can be
 * unbound only once, because a second call finds no target and throws.
 */
package com.oblalor.manga.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.oblalor.manga.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind. A null value afterwards marks the bindings as
     * cleared.
     */
    private SettingsActivity target;

    /**
     * Must run on the UI thread after the layout holding every id below has been inflated into
     * source. A missing id, or a view of another type, makes the lookup throw, so the layout and
     * these fields must stay in step.
     */
    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        // The quoted field name only labels the error message when the lookup fails.
        target.mLlVersion = Utils.findRequiredViewAsType(source, R.id.ll_version, "field 'mLlVersion'", LinearLayout.class);
        target.mLlLogout = Utils.findRequiredViewAsType(source, R.id.ll_logout, "field 'mLlLogout'", LinearLayout.class);
        target.mSwitchPicproxy = Utils.findRequiredViewAsType(source, R.id.switch_picproxy, "field 'mSwitchPicproxy'", SwitchCompat.class);
        target.mTvLatest = Utils.findRequiredViewAsType(source, R.id.tv_latest, "field 'mTvLatest'", TextView.class);
        target.mFlDownloadFromWeb = Utils.findRequiredViewAsType(source, R.id.fl_download_from_web, "field 'mFlDownloadFromWeb'", FrameLayout.class);
        target.mTvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'mTvCache'", TextView.class);
        target.mLlCache = Utils.findRequiredViewAsType(source, R.id.ll_cache, "field 'mLlCache'", LinearLayout.class);
        target.mLlTelegram = Utils.findRequiredViewAsType(source, R.id.ll_telegram, "field 'mLlTelegram'", LinearLayout.class);
        target.mFlBack = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'mFlBack'", FrameLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
        target.mFlRight = Utils.findRequiredViewAsType(source, R.id.fl_right, "field 'mFlRight'", FrameLayout.class);
        target.mTvFacebookBindState = Utils.findRequiredViewAsType(source, R.id.tv_facebook_bind_state, "field 'mTvFacebookBindState'", TextView.class);
        target.mLlFacebook = Utils.findRequiredViewAsType(source, R.id.ll_facebook, "field 'mLlFacebook'", LinearLayout.class);
        target.mFbLogin = Utils.findRequiredViewAsType(source, R.id.fb_login, "field 'mFbLogin'", LoginButton.class);
        target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mTvEmail'", TextView.class);
        target.mLlEmail = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'mLlEmail'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity target = this.target;
        // The field is read into a local so the check and the nulling below use one reference. A
        // repeated unbind fails loudly here rather than passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields so this binder no longer holds the activity,
        // while the local still reaches it for the lines below.
        this.target = null;

        // Each field set in the constructor is nulled here, so a field added there needs a
        // matching line here.
        target.mLlVersion = null;
        target.mLlLogout = null;
        target.mSwitchPicproxy = null;
        target.mTvLatest = null;
        target.mFlDownloadFromWeb = null;
        target.mTvCache = null;
        target.mLlCache = null;
        target.mLlTelegram = null;
        target.mFlBack = null;
        target.mTvTitle = null;
        target.mIvRight = null;
        target.mFlRight = null;
        target.mTvFacebookBindState = null;
        target.mLlFacebook = null;
        target.mFbLogin = null;
        target.mTvEmail = null;
        target.mLlEmail = null;
    }
}
