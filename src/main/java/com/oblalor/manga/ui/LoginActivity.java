/*
 * Drives the email login, email sign-up and Facebook login screen, showing one of two forms in one
 * layout and swapping between them with two tab-like text views. onCreate binds the views and
 * hands off to initView, which wires the keyboard actions, the repeat-password check, the Facebook
 * callback and the starting mode. Each submit path checks its fields locally, shows a
 * non-cancelable progress dialog, calls the API through ApiClient, and on success stores user data
 * through UserManager before finishing. The shared progressDialog and callbackManager are created
 * in initView, so any path that uses them depends on onCreate having run first.
 */
package com.oblalor.manga.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.utils.DeviceUtils;
import com.oblalor.manga.utils.LanguageUtils;
import com.oblalor.manga.utils.StatusBarUtils;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.utils.ValidationUtils;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.event.UserStateChangeEvent;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;
import com.oblalor.network.utils.ErrorUtils;
import com.oblalor.network.utils.RetryHandler;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;
import unnamed.LoadingHelper;

public class LoginActivity extends RewardVideoActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_email_login)
    EditText mEtEmailLogin;
    @BindView(R.id.til_email_login)
    TextInputLayout mTilEmailLogin;
    @BindView(R.id.et_pwd_login)
    EditText mEtPwdLogin;
    @BindView(R.id.til_pwd_login)
    TextInputLayout mTilPwdLogin;
    @BindView(R.id.et_email_signup)
    EditText mEtEmailSignup;
    @BindView(R.id.til_email_signup)
    TextInputLayout mTilEmailSignup;
    @BindView(R.id.et_pwd_signup)
    EditText mEtPwdSignup;
    @BindView(R.id.til_pwd_signup)
    TextInputLayout mTilPwdSignup;
    @BindView(R.id.et_pwd2_signup)
    EditText mEtPwd2Signup;
    @BindView(R.id.til_invite_signup)
    TextInputLayout mTilInviteSignup;
    @BindView(R.id.etinvite_signup)
    EditText mEtinviteSignup;
    @BindView(R.id.til_pwd2_signup)
    TextInputLayout mTilPwd2Signup;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.btn_sign_up)
    Button mBtnSignUp;
    @BindView(R.id.ll_signup)
    LinearLayout mLlSignup;
    @BindView(R.id.ll_login)
    LinearLayout mLlLogin;
    @BindView(R.id.tv_switch_login)
    TextView mTvSwitchLogin;
    @BindView(R.id.tv_switch_signup)
    TextView mTvSwitchSignup;
    @BindView(R.id.facebook_logout)
    TextView mFacebookLogout;

    ProgressDialog progressDialog;
    /**
     * True shows the sign-up form first; read once from the launch Intent in initView and not
     * updated when the user switches tabs.
     */
    private boolean signUpMode;
    /** Pref key under which the last email that logged in or signed up is kept. */
    private static final String emailKey = "email";

    @BindView(R.id.btn_facebook_login)
    LoginButton mBtnFacebookLogin;
    /**
     * Must exist before onActivityResult forwards results to it; created in initView.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_or_sign_up);
        StatusBarUtils.setLightMode(this, true);
        // Binding must come after setContentView, because the @BindView fields are looked up in
        // the inflated layout; every later view access depends on it.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // A missing extra falls back to true, so an Intent built without launch opens on sign-up.
        signUpMode = getIntent().getBooleanExtra("isSignUp", true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.processing));
        // Not cancelable, so the user cannot dismiss it while a request is pending; every success
        // and error consumer dismisses it explicitly.
        progressDialog.setCancelable(false);

        mEtPwdLogin.setImeOptions(EditorInfo.IME_ACTION_GO);
        mEtPwdLogin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the GO action; any other action returns false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    login();
                } else {
                    return false;
                }
                return true;
            }
        });

        mEtinviteSignup.setImeOptions(EditorInfo.IME_ACTION_GO);
        mEtinviteSignup.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    signUp();
                } else {
                    return false;
                }
                return true;
            }
        });

        // Only the repeat field gets this watcher, so the mismatch hint refreshes as that field is
        // typed; editing the first password alone does not re-run it.
        TextWatcher pwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!mEtPwdSignup.getText().toString().equals(mEtPwd2Signup.getText().toString())) {
                    mTilPwd2Signup.setError(getString(R.string.pwd_repeat_error));
                } else {
                    // A match clears the hint with an empty string here, while signUp clears the
                    // same layout with null before its own checks.
                    mTilPwd2Signup.setError("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mEtPwd2Signup.addTextChangedListener(pwdWatcher);
        if (signUpMode) {
            switchToSignUp();
        } else {
            switchToLogin();
        }

        // Registered on the LoginManager singleton, so the Facebook login button's result comes
        // back through onActivityResult into this manager and then to the callback below.
        callbackManager = CallbackManager.Factory.create();

        mBtnFacebookLogin.setReadPermissions("email");
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginWithFacebook(loginResult);
            }

            @Override
            public void onCancel() {
                ToastUtils.log("onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                ToastUtils.log("onError:" + e.getMessage());
            }
        });

        mFacebookLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager.getInstance().logOut();
            }
        });
    }

    private void loginWithFacebook(LoginResult loginResult) {
        progressDialog.show();
        // The access token string from the Facebook SDK is what the server receives, together with
        // the fixed type "fb_login" and the device info.
        String token = loginResult.getAccessToken().getToken();
        ApiClient.getApi()
                .fbLogin(token, "fb_login", DeviceUtils.getDeviceInfo())
                .retryWhen(new RetryHandler(3))
                .compose(SchedulerTransformers.ioMainTransformer())
                .as(autoDisposeConverter())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        UserManager.saveUser(user);
                        // finish only schedules the activity to close, so the event post, dialog
                        // dismiss and push-token update below still run in this callback.
                        LoginActivity.this.finish();
                        // The event flag is true when the returned user has a null or empty email,
                        // as TextUtils.isEmpty treats both alike.
                        EventBus.getDefault().post(new UserStateChangeEvent(TextUtils.isEmpty(user.getEmail())));
                        progressDialog.dismiss();
                        UserManager.setPushToken(FirebaseInstanceId.getInstance().getToken());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.log("loginWithFacebook error:" + e.getMessage());
                        ToastUtils.show(getString(R.string.network_failed));
                        progressDialog.dismiss();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the Facebook callbacks registered in initView would never fire,
        // since the SDK returns its result to the hosting activity.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Entry point for other screens; the flag picks which form initView shows first.
     */
    public static void launch(Context context, boolean isSignUp) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isSignUp", isSignUp);
        context.startActivity(intent);
    }

    @OnClick({R.id.btn_login, R.id.btn_sign_up, R.id.tv_switch_login, R.id.tv_switch_signup})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_sign_up:
                signUp();
                break;
            case R.id.tv_switch_login:
                switchToLogin();
                break;
            case R.id.tv_switch_signup:
                switchToSignUp();
                break;
        }
    }

    /**
     * Validates the email first and the password second, stopping at the first failure with the
     * error on that field and clearing it once the field passes, so only one new error is shown
     * per tap.
     */
    private void login() {
        final String email = mEtEmailLogin.getText().toString();
        if (!ValidationUtils.isEmail(email)) {
            mTilEmailLogin.setError(getString(R.string.email_error));
            return;
        } else {
            mTilEmailLogin.setError(null);
        }

        String password = mEtPwdLogin.getText().toString();
        // The login password only needs to be non-empty; the 6 to 64 length rule is checked in
        // signUp alone.
        if (TextUtils.isEmpty(password)) {
            mTilPwdLogin.setError(getString(R.string.pwd_error));
            return;
        } else {
            mTilPwdLogin.setError(null);
        }

        progressDialog.show();

        ApiClient.getApi()
                .login(email, password)
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.ioMainTransformer())
                .as(autoDisposeConverter())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        ToastUtils.show(getString(R.string.login_success));
                        progressDialog.dismiss();
                        UserManager.saveUser(user);
                        UserStateChangeEvent userStateChangeEvent = new UserStateChangeEvent(false);

                        // Shell mode is always marked as changed; its value is false only for user
                        // type 1, so a user of type 0 or 2 posts setShellMode(true).
                        if (user.getUserType() == 1) {
                            userStateChangeEvent.setShellModeChange(true);
                            userStateChangeEvent.setShellMode(false);
                        } else {
                            userStateChangeEvent.setShellModeChange(true);
                            userStateChangeEvent.setShellMode(true);
                        }
                        UserManager.setPushToken(FirebaseInstanceId.getInstance().getToken());
                        // RESULT_OK and the saved email are set before finish, so a caller using
                        // startActivityForResult sees success, and the last email is kept under
                        // emailKey.
                        setResult(RESULT_OK);
                        LanguageUtils.save(emailKey, email);
                        finish();
                        EventBus.getDefault().post(userStateChangeEvent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        progressDialog.dismiss();
                        // A 404 status gets its own message; any other failure is classified by
                        // ErrorUtils.getErrorType.
                        if (ErrorUtils.getStatusCode(e) == 404) {
                            ToastUtils.show(getString(R.string.login_no_info));
                        } else {
                            int errorType = ErrorUtils.getErrorType(e);
                            LoadingHelper.dismissLoading();
                            // error type 2 means a wrong password
                            if (errorType == 2) {
                                ToastUtils.show(getString(R.string.login_pwd_error));
                            } else {
                                ToastUtils.show(getString(R.string.login_falied));
                            }
                        }
                    }
                });
    }

    private void signUp() {
        final String email = mEtEmailSignup.getText().toString().replaceAll(" ", "").trim();
        mTilEmailSignup.setError(null);
        if (!ValidationUtils.isEmail(email) || email.length() >= 64 || email.length() <= 6) {
            mTilEmailSignup.setError(getString(R.string.email_error));
            return;
        }

        // Each check clears its field's error before testing, so a message left by an earlier tap
        // disappears once that field is fixed.
        mTilPwdSignup.setError(null);
        String password = mEtPwdSignup.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mTilPwdSignup.setError(getString(R.string.pwd_error));
            return;
        }

        mTilPwd2Signup.setError(null);
        String repeatPassword = mEtPwd2Signup.getText().toString();
        if (TextUtils.isEmpty(repeatPassword)) {
            mTilPwd2Signup.setError(getString(R.string.pwd_error));
            return;
        }

        mTilPwd2Signup.setError(null);
        // The match is tested before the length rule, so two equal but too short passwords show
        // the count error while unequal ones show the repeat error.
        if (!password.equals(repeatPassword)) {
            mTilPwd2Signup.setError(getString(R.string.pwd_repeat_error));
            return;
        }

        mTilPwdSignup.setError(null);
        // Lengths 6 through 64 are accepted: "abcde" with 5 characters fails, "abcdef" with 6
        // passes.
        if (password.length() < 6 || password.length() > 64) {
            mTilPwdSignup.setError(getString(R.string.pwd_error_count));
            return;
        }


        progressDialog.show();
        // The invite code is sent as typed, with no trimming or check, and may be empty.
        String inviteCode = mEtinviteSignup.getText().toString();
        ApiClient.getApi()
                .signUp(email, password, "", inviteCode)
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.ioMainTransformer())
                .as(this.<User>autoDisposeConverter())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        progressDialog.dismiss();
                        ToastUtils.show(getString(R.string.sign_up_success));
                        // Sign-up success stores only the token through saveToken, not the whole
                        // user as login does, and posts no UserStateChangeEvent before finishing.
                        UserManager.saveToken(user.getToken(), true, true);
                        UserManager.setPushToken(FirebaseInstanceId.getInstance().getToken());
                        LanguageUtils.save(emailKey, email);
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        progressDialog.dismiss();
                        // A 422 status gets the sign-up specific message; every other failure,
                        // including network errors, shows the generic load-failed text.
                        if (ErrorUtils.getStatusCode(e) == 422) {
                            ToastUtils.show(getString(R.string.sign_up_error));
                        } else {
                            ToastUtils.show(getString(R.string.loaded_falied));
                        }
                    }
                });

    }

    /**
     * Selected and unselected styles are mirrored between the two tabs, and only one form layout
     * is VISIBLE at a time while the other is GONE and takes no space.
     */
    private void switchToLogin() {
        mTvSwitchLogin.setBackgroundResource(R.drawable.right_round_check);
        mTvSwitchSignup.setBackgroundResource(R.drawable.left_round_white);
        mTvSwitchLogin.setTextColor(getResources().getColor(R.color.text_black_dark));
        mTvSwitchSignup.setTextColor(getResources().getColor(R.color.text_black_mid));
        mLlSignup.setVisibility(View.GONE);
        mLlLogin.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of switchToLogin; the two must stay in step so a tab's look always matches the form
     * shown.
     */
    private void switchToSignUp() {
        mTvSwitchLogin.setBackgroundResource(R.drawable.right_round_white);
        mTvSwitchSignup.setBackgroundResource(R.drawable.left_round_check);
        mTvSwitchLogin.setTextColor(getResources().getColor(R.color.text_black_mid));
        mTvSwitchSignup.setTextColor(getResources().getColor(R.color.text_black_dark));
        mLlSignup.setVisibility(View.VISIBLE);
        mLlLogin.setVisibility(View.GONE);
    }
}
