/*
 * Runs at launch to prepare session state and then hand off to MainActivity, passing along a
 * notification type and scheme read from the launch intent's extras. If the main screen was
 * already shown it forwards at once. Otherwise it requests a token, then fetches the server
 * settings, then reloads the user when one is stored, with each step started from the previous
 * step's callback. Along the way it writes the token, the image url and the login and recommend
 * flags into SettingsPrefs. Each success and error branch of these calls ends in goToMain.
 */
package com.oblalor.manga.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.oblalor.manga.R;
import com.oblalor.manga.base.App;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.manga.utils.TokenUtils;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.SettingEntity;
import com.oblalor.network.entity.Token;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;
import com.oblalor.network.utils.RetryHandler;
import com.oblalor.network.utils.ErrorUtils;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;
import unnamed.ApiResult;

public class SplashActivity extends RewardVideoActivity {

    @BindView(R.id.iv)
    ImageView mIv;

    @BindView(R.id.ll_all_language)
    LinearLayout mLlAllLanguage;
    @BindView(R.id.ll_china)
    LinearLayout mLlChina;
    @BindView(R.id.ll_english)
    LinearLayout mLlEnglish;
    @BindView(R.id.ll_japanese)
    LinearLayout mLlJapanese;
    @BindView(R.id.ll_korean)
    LinearLayout mLlKorean;
    @BindView(R.id.ll_language)
    LinearLayout mLlLanguage;

    @BindView(R.id.btn_ok)
    Button mBtnOk;

    /**
     * Both stay empty strings unless the extras hold a type key. scheme becomes null when type is
     * present but scheme is not, because Bundle.getString returns null for a missing key.
     */
    String scheme = "";
    String notificationType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        mIv.setImageResource(R.mipmap.ic_launcher);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.keySet().size() > 0) {
            ToastUtils.log("SplashActivity fcm bundle !=null");
            // Only the type key is looked for. Once it is found both values are read and the scan
            // stops, so other keys are ignored.
            for (String key : bundle.keySet()) {
                if (key.equals("type")) {
                    notificationType = bundle.getString(key);
                    scheme = bundle.getString("scheme");
                    break;
                }
            }
        }

        // goToMain sets this flag, so after it has run a later launch skips the token and settings
        // requests and forwards the notification values straight away.
        if (App.appState.isMainShown()) {
            MainActivity.start(this, notificationType, scheme);
            finish();
        } else {
            // Both callbacks end in fetchSettings, so settings are fetched whether or not a new
            // token arrives.
            TokenUtils.requestToken(new Consumer<Token>() {
                        @Override
                        public void accept(Token token) throws Exception {
                            // The token is stored under that key and read back for ApiClient
                            // before fetchSettings, so the settings request is made after the
                            // token is set.
                            SettingsPrefs.setStringPref("esagagqa", token.getAccess_token());
                            ApiClient.setToken(SettingsPrefs.getStringPref("esagagqa"));
                            fetchSettings();
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // For error code 40000, whatever token is already stored is passed to
                            // ApiClient and startup continues. A refused token is reported, and
                            // startup continues too.
                            if (ErrorUtils.getErrorCode(throwable) == ErrorUtils.NO_HTTP_ANSWER) {
                                ApiClient.setToken(SettingsPrefs.getStringPref("esagagqa"));
                                fetchSettings();
                            } else {
                                // This failure path shows a toast and does not call
                                // ApiClient.setToken before continuing.
                                ToastUtils.show(getString(R.string.network_failed));
                                fetchSettings();
                            }
                        }
                    });
        }
    }

    private void fetchSettings() {
        ApiClient.getApi().getSettings()
                .compose(SchedulerTransformers.ioMainTransformer())
                .retryWhen(new RetryHandler(5))
                .as(autoDisposeConverter())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult response) throws Exception {
                        String json = response.getData();
                        ToastUtils.log(json);
                        // The payload arrives as a JSON string inside ApiResult and is parsed by
                        // Gson. The apply methods below check each section for null before using
                        // it.
                        SettingEntity entity = new Gson().fromJson(json, SettingEntity.class);
                        // Applied before the branch, so the image url is stored whether or not a
                        // user exists.
                        applyImageUrl(entity);
                        if (UserManager.getUser() == null) {
                            applyReviewConfig(entity);
                            goToMain();
                        } else {
                            loadUserInfo(entity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // When the settings call fails, applyImageUrl does not run and the stored
                        // image url keeps its earlier value. With no user, login and recommend are
                        // both enabled directly, without going through applyReviewConfig or its
                        // god-mode check.
                        if (UserManager.getUser() == null) {
                            SettingsPrefs.setRecommendEnabled(true);
                            SettingsPrefs.setLoginEnabled(true);
                            goToMain();
                        } else {
                            // A new, empty SettingEntity is passed so the user reload and its flag
                            // handling still run without server settings.
                            loadUserInfo(new SettingEntity());
                        }
                    }

                });
    }

    /**
     * Call this only when UserManager.getUser() is non-null. Both callers check that first.
     */
    private void loadUserInfo(final SettingEntity entity) {
        UserManager.loadUser(UserManager.getUser().getId())
                .retryWhen(new RetryHandler())
                .as(autoDisposeConverter())
                .subscribe(new Consumer<User>() {
                               @Override
                               public void accept(User user) throws Exception {
                                   // 是否审核
                                   applyReviewConfig(entity);
                                   // A type-1 user has recommend off, whatever the config allows.
                                   if (user.getUserType() == 1) {
                                       // This must come after applyReviewConfig, which would
                                       // otherwise set recommend back to true whenever the config
                                       // allows it.
                                       SettingsPrefs.setRecommendEnabled(false);
                                   }
                                   goToMain();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Only a 403 clears the stored user and shows the expiry message,
                                // and any other error keeps the user. Either way the flags are
                                // applied from entity and the app proceeds.
                                if (ErrorUtils.getStatusCode(throwable) == 403) {
                                    UserManager.clearUser();
                                    ToastUtils.show(getString(R.string.login_expired));
                                }
                                // 是否审核
                                applyReviewConfig(entity);
                                goToMain();
                            }
                        });
    }

    /**
     * Marks the main screen as shown before starting it, which makes onCreate skip the network
     * steps next time. It then finishes the splash.
     */
    private void goToMain() {
        App.appState.setMainShown(true);
        MainActivity.start(this, notificationType, scheme);
        finish();
    }

    /**
     * Sets the login flag from the in-review section and the installed version code, then sets the
     * recommend flag from the open section. God mode overrides both to false.
     */
    private void applyReviewConfig(SettingEntity entity) {
        // If the package lookup fails this stays 0, so any in-review version above 0 with code 0
        // disables login.
        int versionCode = 0;
        final PackageManager pm = getPackageManager();
        try {
            final PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (entity.getIn_review() == null) {
            SettingsPrefs.setLoginEnabled(true);
        } else {
            if (entity.getIn_review().getCode() == 1) {
                SettingsPrefs.setLoginEnabled(false);
            } else {
                // Login is enabled only for code 0 with a listed version at most the installed
                // one. Version 12 with versionCode 12 enables it, while version 13 with
                // versionCode 12 disables it, and any code other than 0 or 1 also disables it.
                if (entity.getIn_review().getCode() == 0 && entity.getIn_review().getVersion() <= versionCode) {
                    SettingsPrefs.setLoginEnabled(true);
                } else {
                    SettingsPrefs.setLoginEnabled(false);
                }
            }
        }

        if (SettingsPrefs.isGodMode()) {
            SettingsPrefs.setRecommendEnabled(false);
            SettingsPrefs.setLoginEnabled(false);
        } else {
            // A missing open section, or any code other than 1, enables recommend. Only code 1
            // turns it off.
            if (entity.getOpen() == null) {
                SettingsPrefs.setRecommendEnabled(true);
            } else {
                if (entity.getOpen().getCode() == 1) {
                    SettingsPrefs.setRecommendEnabled(false);
                } else {
                    SettingsPrefs.setRecommendEnabled(true);
                }
            }
        }
    }

    /**
     * Stores the image url under the ppu key and falls back to AppConstant's default when the
     * section or its url is absent or empty, so a value is written on both branches.
     */
    private void applyImageUrl(SettingEntity entity) {
        if (entity.getGet_img_url() == null) {
            SettingsPrefs.setStringPref("ppu", AppConstant.getDefaultImageUrl());
        } else {
            final String config = entity.getGet_img_url().getGet_img_url();
            SettingsPrefs.setStringPref("ppu", TextUtils.isEmpty(config) ? AppConstant.getDefaultImageUrl() : config);
        }
    }
}
