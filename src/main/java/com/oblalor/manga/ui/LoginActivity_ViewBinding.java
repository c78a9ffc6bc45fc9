/*
 * Binds the login screen's views into the fields of a LoginActivity and clears them again. The
 * constructor finds each view by id under the given root, type-checks it and stores it. The login,
 * sign-up and two switch views also get click listeners that all call the activity's single
 * onViewClicked, which must tell them apart by the view it is given. unbind() nulls every field
 * and detaches those four listeners, and may be called only once after construction.
 */
package com.oblalor.manga.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.oblalor.manga.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Nulled in unbind(), which both drops the reference to the activity and makes a repeated
     * unbind() throw.
     */
    private LoginActivity target;

    /**
     * This and the next three fields keep the four clickable views, so unbind() can remove their
     * listeners after the activity's own fields are nulled.
     */
    private View viewBtnLogin;

    private View viewBtnSignUp;

    private View viewTvSwitchLogin;

    private View viewTvSwitchSignup;

    /**
     * Must run on the UI thread after inflation. Any missing id or mismatched type throws at that
     * lookup, and the fields after it stay unbound.
     */
    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEtEmailLogin = Utils.findRequiredViewAsType(source, R.id.et_email_login, "field 'mEtEmailLogin'", EditText.class);
        target.mTilEmailLogin = Utils.findRequiredViewAsType(source, R.id.til_email_login, "field 'mTilEmailLogin'", TextInputLayout.class);
        target.mEtPwdLogin = Utils.findRequiredViewAsType(source, R.id.et_pwd_login, "field 'mEtPwdLogin'", EditText.class);
        target.mTilPwdLogin = Utils.findRequiredViewAsType(source, R.id.til_pwd_login, "field 'mTilPwdLogin'", TextInputLayout.class);
        target.mEtEmailSignup = Utils.findRequiredViewAsType(source, R.id.et_email_signup, "field 'mEtEmailSignup'", EditText.class);
        target.mTilEmailSignup = Utils.findRequiredViewAsType(source, R.id.til_email_signup, "field 'mTilEmailSignup'", TextInputLayout.class);
        target.mEtPwdSignup = Utils.findRequiredViewAsType(source, R.id.et_pwd_signup, "field 'mEtPwdSignup'", EditText.class);
        target.mTilPwdSignup = Utils.findRequiredViewAsType(source, R.id.til_pwd_signup, "field 'mTilPwdSignup'", TextInputLayout.class);
        target.mEtPwd2Signup = Utils.findRequiredViewAsType(source, R.id.et_pwd2_signup, "field 'mEtPwd2Signup'", EditText.class);
        target.mTilInviteSignup = Utils.findRequiredViewAsType(source, R.id.til_invite_signup, "field 'mTilInviteSignup'", TextInputLayout.class);
        target.mEtinviteSignup = Utils.findRequiredViewAsType(source, R.id.etinvite_signup, "field 'mEtinviteSignup'", EditText.class);
        target.mTilPwd2Signup = Utils.findRequiredViewAsType(source, R.id.til_pwd2_signup, "field 'mTilPwd2Signup'", TextInputLayout.class);
        // Views that also take a click are found once and then cast, so the same instance serves
        // both the field and the listener.
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onViewClicked'");
        target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
        viewBtnLogin = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that come before the main thread
        // has moved on from a handled one, so a double tap on login or sign-up calls onViewClicked
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sign_up, "field 'mBtnSignUp' and method 'onViewClicked'");
        target.mBtnSignUp = Utils.castView(view, R.id.btn_sign_up, "field 'mBtnSignUp'", Button.class);
        viewBtnSignUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLlSignup = Utils.findRequiredViewAsType(source, R.id.ll_signup, "field 'mLlSignup'", LinearLayout.class);
        target.mLlLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'mLlLogin'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_switch_login, "field 'mTvSwitchLogin' and method 'onViewClicked'");
        target.mTvSwitchLogin = Utils.castView(view, R.id.tv_switch_login, "field 'mTvSwitchLogin'", TextView.class);
        viewTvSwitchLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_switch_signup, "field 'mTvSwitchSignup' and method 'onViewClicked'");
        target.mTvSwitchSignup = Utils.castView(view, R.id.tv_switch_signup, "field 'mTvSwitchSignup'", TextView.class);
        viewTvSwitchSignup = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Plain views with no click binding here, so any handling they need is set up outside this
        // binding.
        target.mFacebookLogout = Utils.findRequiredViewAsType(source, R.id.facebook_logout, "field 'mFacebookLogout'", TextView.class);
        target.mBtnFacebookLogin = Utils.findRequiredViewAsType(source, R.id.btn_facebook_login, "field 'mBtnFacebookLogin'", LoginButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // Throws on a second call, because the first call has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mEtEmailLogin = null;
        target.mTilEmailLogin = null;
        target.mEtPwdLogin = null;
        target.mTilPwdLogin = null;
        target.mEtEmailSignup = null;
        target.mTilEmailSignup = null;
        target.mEtPwdSignup = null;
        target.mTilPwdSignup = null;
        target.mEtPwd2Signup = null;
        target.mTilInviteSignup = null;
        target.mEtinviteSignup = null;
        target.mTilPwd2Signup = null;
        target.mBtnLogin = null;
        target.mBtnSignUp = null;
        target.mLlSignup = null;
        target.mLlLogin = null;
        target.mTvSwitchLogin = null;
        target.mTvSwitchSignup = null;
        target.mFacebookLogout = null;
        target.mBtnFacebookLogin = null;

        // Detaching the listeners stops the views from keeping the activity alive through the
        // captured target.
        viewBtnLogin.setOnClickListener(null);
        viewBtnLogin = null;
        viewBtnSignUp.setOnClickListener(null);
        viewBtnSignUp = null;
        viewTvSwitchLogin.setOnClickListener(null);
        viewTvSwitchLogin = null;
        viewTvSwitchSignup.setOnClickListener(null);
        viewTvSwitchSignup = null;
    }
}
