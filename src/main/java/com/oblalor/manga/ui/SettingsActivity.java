/*
 * Settings screen: it wires the back, version, cache, Telegram and web-download rows and the
 * picture-proxy switch, fetches the latest app version, and shows account rows based on whether
 * UserManager holds a user. The account rows are rebuilt by updateEmailSection, which always ends
 * by calling updateFacebookSection. Logout, email binding and Facebook bind/unbind each save or
 * clear the user in UserManager and then call one of these. That makes UserManager's user the
 * state every flow reads and writes. Request code 1 is reserved for the email-binding screen, and
 * every other activity result goes to the Facebook CallbackManager.
 */
package com.oblalor.manga.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.dialogs.BindEmailDialog;
import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.manga.utils.StatusBarUtils;
import com.oblalor.manga.utils.ShareUrls;
import com.oblalor.manga.utils.UrlUtils;
import com.oblalor.manga.utils.CacheUtils;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.AppVersionEntity;
import com.oblalor.network.entity.event.UserStateChangeEvent;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;
import com.oblalor.network.utils.ResultSubscriber;
import com.oblalor.network.utils.RetryHandler;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;
import unnamed.ApiClient;
import io.reactivex.functions.Consumer;

public class SettingsActivity extends RewardVideoActivity{
    /**
     * Created in onCreate, shown only while the logout request runs, and dismissed in both its
     * success and error handlers.
     */
    private ProgressDialog progressDialog;
    @BindView(R.id.fb_login)
    LoginButton mFbLogin;
    @BindView(R.id.fl_back)
    FrameLayout mFlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_right)
    ImageView mIvRight;
    @BindView(R.id.fl_right)
    FrameLayout mFlRight;
    @BindView(R.id.ll_version)
    LinearLayout mLlVersion;
    @BindView(R.id.tv_email)
    TextView mTvEmail;
    @BindView(R.id.ll_email)
    LinearLayout mLlEmail;
    @BindView(R.id.ll_logout)
    LinearLayout mLlLogout;
    @BindView(R.id.tv_facebook_bind_state)
    TextView mTvFacebookBindState;
    @BindView(R.id.ll_facebook)
    LinearLayout mLlFacebook;
    /**
     * Assigned only when the unbound Facebook row is built, with a fresh instance on each such
     * rebuild; onActivityResult hands it every result whose request code is not 1.
     */
    CallbackManager callbackManager;
    @BindView(R.id.switch_picproxy)
    SwitchCompat mSwitchPicproxy;
    @BindView(R.id.ll_telegram)
    LinearLayout mLlTelegram;
    @BindView(R.id.ll_cache)
    LinearLayout mLlCache;
    @BindView(R.id.fl_download_from_web)
    FrameLayout mFlDownloadFromWeb;

    @BindView(R.id.tv_cache)
    TextView mTvCache;
    @BindView(R.id.tv_latest)
    TextView mTvLatest;

    @Override
    public void refreshUi() {
        super.refreshUi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        StatusBarUtils.setLightMode(this, true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.processing));
        // Binding must follow setContentView and come before any @BindView field is touched,
        // starting with the title on the next line; otherwise those fields are still null.
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.settings_title);
        mFlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLlVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, VersionCheckActivity.class));
            }
        });
        updateEmailSection();
        // The switch is set from the stored "pp" flag before its listener is attached, so this
        // initial setChecked does not run the listener and rewrite the preference or the endpoint.
        if (SettingsPrefs.getBooleanPref("pp")) {
            mSwitchPicproxy.setChecked(true);
        } else {
            mSwitchPicproxy.setChecked(false);
        }
        mSwitchPicproxy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsPrefs.setBooleanPref("pp", isChecked);
                // With the proxy on, the S3 endpoint becomes the proxy URL if one is set;
                // otherwise it is set to its own current value, so it stays unchanged. With the
                // proxy off it becomes the server URL. For example, turning the switch on while
                // getPicProxyUrl is empty leaves the endpoint as it was.
                if (isChecked) {
                    if (!TextUtils.isEmpty(AppConstant.getPicProxyUrl())) {
                        AppConstant.setS3EndPoint(AppConstant.getPicProxyUrl());
                    } else {
                        AppConstant.setS3EndPoint(AppConstant.getS3EndPoint());
                    }
                } else {
                    AppConstant.setS3EndPoint(AppConstant.getServerUrl());
                }
                // The flag is read back from preferences rather than taken from isChecked, but it
                // equals isChecked because it was written just above.
                ApiClient.setPicProxy(SettingsPrefs.getBooleanPref("pp"));
            }
        });
        mFlDownloadFromWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(ShareUrls.getDownloadPageUrl()));
                startActivity(i);
            }
        });
        // On success the label shows the server's version name; on failure the error is logged and
        // toasted, and the label keeps its layout text.
        ApiClient.getApi().getAppVersion("android_update")
                .compose(SchedulerTransformers.<AppVersionEntity>ioMainTransformer())
                .as(this.<AppVersionEntity>autoDisposeConverter())
                .subscribe(new Consumer<AppVersionEntity>() {
                    @Override
                    public void accept(AppVersionEntity appVersionEntity) throws Exception {
                        mTvLatest.setText("Latest version: "+appVersionEntity.getVersionName());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.log("check version failed:" + throwable.getMessage());
                        ToastUtils.show("check version failed!");
                    }
                });
        // If getCacheSize throws, the stack trace is printed and the label keeps whatever text it
        // had.
        try {
            mTvCache.setText(CacheUtils.getCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLlCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is recomputed after clearing, so the label shows what remains rather
                // than zero by assumption.
                CacheUtils.clearCache(SettingsActivity.this);
                try {
                    mTvCache.setText(CacheUtils.getCacheSize(SettingsActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mLlTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(ShareUrls.getTelegramUrl()));
                startActivity(i);
            }
        });
        if("google-comicreader".equals("google")){
            mFlDownloadFromWeb.setVisibility(View.GONE);
        }
    }

    /**
     * Without a user, the email and logout rows are hidden. With a user and no email, the email
     * text becomes a blue "Bind email" link. With an email, its click listener is removed, so a
     * rebuild after binding drops the earlier link handler.
     */
    private void updateEmailSection() {
        if (UserManager.getUser() != null) {
            mLlEmail.setVisibility(View.VISIBLE);
            mLlLogout.setVisibility(View.VISIBLE);
            mLlLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });
            if (TextUtils.isEmpty(UserManager.getUser().getEmail())) {
                mTvEmail.setText("Bind email");
                mTvEmail.setTextColor(getResources().getColor(R.color.text_blue));
                mTvEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindEmail();
                    }
                });
            } else {
                mTvEmail.setText(UserManager.getUser().getEmail());
                mTvEmail.setTextColor(getResources().getColor(R.color.text_black_dark));
                mTvEmail.setOnClickListener(null);
            }
        } else {
            mLlEmail.setVisibility(View.GONE);
            mLlLogout.setVisibility(View.GONE);
        }
        updateFacebookSection();
    }

    /**
     * The local Facebook session is logged out before the server request, whatever that request's
     * result. On success, clearUser runs before updateEmailSection so the rebuild sees no user and
     * hides the email, logout and Facebook rows. After that, the current Firebase token is handed
     * to UserManager.setPushToken. On error, the user stays stored and only the message is
     * toasted.
     */
    private void logout() {
        if (UserManager.getUser() == null) {
            return;
        }
        LoginManager.getInstance().logOut();
        progressDialog.show();
        ApiClient.getApi().logout(UserManager.getUser().getUserId())
                .compose(SchedulerTransformers.<Response<Void>>ioMainTransformer())
                .as(this.<Response<Void>>autoDisposeConverter())
                .subscribe(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(Response<Void> voidResponse) throws Exception {
                        progressDialog.dismiss();
                        mLlLogout.setVisibility(View.GONE);
                        ToastUtils.show(getString(R.string.logout_success));
                        UserManager.clearUser();
                        EventBus.getDefault().post(new UserStateChangeEvent());
                        updateEmailSection();
                        UserManager.setPushToken(FirebaseInstanceId.getInstance().getToken());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.dismiss();
                        ToastUtils.show(throwable.getMessage());
                    }
                });
    }

    /**
     * With no Facebook id, the login button is shown with the "email" read permission, and a
     * callback is registered on the shared LoginManager. A successful login goes on to
     * bindFacebook, while cancel and error are only logged. With an id, the button is hidden and
     * an "Unbind" link is shown instead.
     */
    private void updateFacebookSection() {
        if (UserManager.getUser() == null) {
            mLlFacebook.setVisibility(View.GONE);
            return;
        }
        mLlFacebook.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(UserManager.getUser().getFbId())) {
            mTvFacebookBindState.setVisibility(View.GONE);
            mFbLogin.setVisibility(View.VISIBLE);
            callbackManager = CallbackManager.Factory.create();
            mFbLogin.setReadPermissions("email");
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    ToastUtils.log("on success");
                    bindFacebook(loginResult);
                }

                @Override
                public void onCancel() {
                    ToastUtils.log("onCancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    ToastUtils.log("onError:" + exception.getMessage());
                }
            });
        } else {
            mFbLogin.setVisibility(View.GONE);
            mTvFacebookBindState.setVisibility(View.VISIBLE);
            mTvFacebookBindState.setText("Unbind");
            mTvFacebookBindState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindFacebook();
                }
            });
        }
    }

    // Unbinding facebook requires a bound email first.
    private void unbindFacebook() {
        // getUser is not null-checked here; the Unbind link that calls this is only set up while a
        // user exists. When the email is missing, the email screen opens and the unbind is not
        // resumed afterwards, because onActivityResult only rebuilds the sections.
        if (TextUtils.isEmpty(UserManager.getUser().getEmail())) {
            bindEmail();
        } else {
            ApiClient.getApi().unbindFacebook("fb_unbind")
                    .compose(SchedulerTransformers.<User>ioMainTransformer())
                    .as(this.<User>autoDisposeConverter())
                    .subscribe(new ResultSubscriber<User>() {
                        @Override
                        public void onSuccess(User user) {
                            // The Facebook SDK session is cleared and the server's returned user
                            // replaces the stored one. If that user has no Facebook id, the
                            // rebuild shows the login button again.
                            LoginManager.getInstance().logOut();
                            UserManager.saveUser(user);
                            updateFacebookSection();
                        }

                        // A failure is shown, and the section keeps showing "Unbind".
                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.show(throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Request code 1 is the value onActivityResult checks to tell this screen's result apart from
     * the Facebook login result.
     */
    private void bindEmail() {
        startActivityForResult(new Intent(SettingsActivity.this, BindEmailDialog.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1, the sections are rebuilt only on RESULT_OK. A cancelled email dialog
        // leaves the rows as they were.
        if (requestCode != 1) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                updateEmailSection();
            }
        }
    }

    /**
     * The Facebook access token string is sent with the "fb_bind" marker and the client id.
     * RetryHandler resubscribes on failure before the result is moved to the main thread. On
     * success the returned user is saved and the Facebook row is rebuilt, showing "Unbind" once
     * the user carries a Facebook id.
     */
    private void bindFacebook(LoginResult loginResult) {
        ApiClient.getApi().bindFacebook(loginResult.getAccessToken().getToken(), "fb_bind", UrlUtils.getClientId())
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.<User>ioMainTransformer())
                .as(this.<User>autoDisposeConverter())
                .subscribe(new ResultSubscriber<User>() {
                    @Override
                    public void onSuccess(User user) {
                        UserManager.saveUser(user);
                        updateFacebookSection();
                        ToastUtils.show("Bind facebook success!");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures get ResultSubscriber's default error handling; nothing here
                        // updates the row or shows a toast.
                        super.onError(throwable);
                    }
                });
    }
}
