/*
 * Shows the account screen: invite tips with a highlighted number, rows that open other
 * activities, and sign-in-dependent rows for bonus, email verification and invite code.
 * ButterKnife binds the views in setupViews and releases them in onDestroyView, so view updates
 * must fall between those calls. When the fragment becomes visible, loadUserInfo fetches the
 * signed-in user and then calls updateUserInfo and updateInviteViews to fill the rows.
 * updateInviteViews also asks the server for the latest app version and toggles the new-version
 * dot, and resendVerifyEmail handles the email button.
 */
package com.oblalor.manga.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.arch.lifecycle.Lifecycle;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblalor.manga.R;
import com.oblalor.manga.base.BaseFragment;
import com.oblalor.manga.dialogs.BindEmailDialog;
import com.oblalor.manga.ui.FeedBackActivity;
import com.oblalor.manga.ui.LoginActivity;
import com.oblalor.manga.ui.SettingsActivity;
import com.oblalor.manga.ui.UploadActivity;
import com.oblalor.manga.ui.VersionCheckActivity;
import com.oblalor.manga.ui.ZenyDespActivity;
import com.oblalor.manga.ui.ZenyEarnActivity;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.utils.ShareUrls;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.AppVersionEntity;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;
import com.oblalor.network.utils.ErrorUtils;
import com.oblalor.network.utils.RetryHandler;
import com.jakewharton.rxbinding2.view.RxView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;
import unnamed.ApiResult;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SettingFragment extends BaseFragment {
    Unbinder unbinder;

    @BindView(R.id.ll_verify_email) LinearLayout mLlVerifyEmail;
    @BindView(R.id.tv_email_hint) TextView mTvEmailHint;
    @BindView(R.id.btn_verify_email) AppCompatButton mBtnVerifyEmail;
    @BindView(R.id.ll_invite_code) LinearLayout mLlInviteCode;
    @BindView(R.id.tv_tips) TextView mTvTips;
    @BindView(R.id.tv_tips2) TextView mTvTips2;
    @BindView(R.id.tv_invite_code) TextView mTvInviteCode;
    @BindView(R.id.tv_invite_count) TextView mTvInviteCount;
    @BindView(R.id.ll_feedback) LinearLayout mLlFeedback;
    @BindView(R.id.ll_upload) LinearLayout mLlUpload;
    @BindView(R.id.ll_version) LinearLayout mLlVersion;
    @BindView(R.id.ll_telegram) LinearLayout mLlTelegram;
    @BindView(R.id.ll_bonus) LinearLayout mLlBonus; //my bonus
    @BindView(R.id.ll_bonus_num) LinearLayout mLlBonusNum; //bonus num
    @BindView(R.id.tv_bonus_num) TextView mTvBonusNum; //bonus num value
    @BindView(R.id.ll_settings) LinearLayout mLlSettings;
    @BindView(R.id.tv_version_new) TextView mTvVersionNew; //version new dot
    @Override
    protected int getLayoutId() {
        return R.layout.setting_fragment;
    }

    @Override
    protected void setupViews() {
        // Must run first, since every later line in this method reads a bound view field.
        unbinder = ButterKnife.bind(this, getRootView());
        String fullString = getString(R.string.invite_code_tips);
        SpannableString inviteTips = new SpannableString(fullString);
        // The string resource must contain "100": indexOf gives its start and the span covers
        // those 3 characters, e.g. for "Get 100 coins" it colors indices 4 to 7.
        inviteTips.setSpan(new ForegroundColorSpan(Color.RED),
                fullString.indexOf("100"),
                fullString.indexOf("100") + 3,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mTvTips.setText(inviteTips);

        String fullString2 = getString(R.string.vip_invite);
        SpannableString vipTips = new SpannableString(fullString2);
        // Same pattern for the VIP text: the resource must contain "30", and the 2-character span
        // starting at its index is colored red.
        vipTips.setSpan(new ForegroundColorSpan(Color.RED),
                fullString2.indexOf("30"),
                fullString2.indexOf("30") + 2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvTips2.setText(vipTips);

        mLlFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, FeedBackActivity.class));
            }
        });
        // Signed-out users are sent to login instead of the earnings screen; the check runs on
        // each tap, not once at setup.
        mLlBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getUser() == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, ZenyEarnActivity.class));
                }
            }
        });
        mLlSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SettingsActivity.class));
            }
        });
        mLlVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, VersionCheckActivity.class));
            }
        });
        // Builds an ACTION_VIEW intent for the URL from ShareUrls, so the system picks the app
        // that opens it.
        mLlTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ShareUrls.getTelegramUrl()));
                startActivity(intent);
            }
        });
        mLlUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, UploadActivity.class));
            }
        });
    }

    @Override
    public void refresh() {
        // Views exist only once setupViews has bound them; onUserVisible fills them then.
        if (isViewCreated) updateInviteViews();
    }

    @Override
    public void onUserVisible() {
        // loadUserInfo checks mIsVisible again, so direct callers get the same guard.
        if (mIsVisible) {
            loadUserInfo();
        }
    }

    /**
     * Has three outcomes: visible and signed in starts a network fetch; signed out (visible or
     * not) renders the signed-out rows right away; signed in but not visible does nothing.
     */
    public void loadUserInfo() {
        if (mIsVisible && UserManager.getUser() != null) {
            // observeOn moves the callbacks to the main thread because they touch views, and
            // AutoDispose ends the subscription at this fragment's ON_DESTROY.
            UserManager.getUserInfo(UserManager.getUser().getId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.<User>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new Consumer<User>() {
                        @Override
                        public void accept(User user) throws Exception {
                            // updateInviteViews reads the user stored in UserManager, not this
                            // fetched user, so only updateUserInfo is guaranteed to see the fresh
                            // values.
                            updateUserInfo(user);
                            updateInviteViews();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            // Only 403 is handled: the stored user is cleared and
                            // updateInviteViews then takes its signed-out branch. Other errors are
                            // ignored and the rows keep their previous content.
                            if (ErrorUtils.getErrorCode(e) == 403) {
                                UserManager.clearUser();
                                ToastUtils.show(getString(R.string.login_expired));
                                updateInviteViews();
                            }
                        }
                    });

        } else if (UserManager.getUser() == null) {
            updateInviteViews();

        }
    }
    /**
     * Renders the rows from the user stored in UserManager, then starts a version check that runs
     * on every call whether or not anyone is signed in.
     */
    private void updateInviteViews() {
        if (UserManager.getUser() != null) {
            mTvInviteCode.setVisibility(View.VISIBLE);
            mLlBonusNum.setVisibility(View.VISIBLE);
            // The invite count is appended directly after the label text, with no separator added
            // here.
            mTvInviteCount.setText(getString(R.string.invite_count) + UserManager.getUser().getInviteCount());
            // Also refreshes the bonus value and the email row from the stored user.
            updateUserInfo(UserManager.getUser());
            // setOnClickListener replaces any earlier listener, so repeated calls leave one
            // handler on the row.
            mLlBonusNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(mContext, ZenyDespActivity.class));
                }
            });

            // The invite code row appears only for a non-empty code. Null and "" both hide it.
            if (!TextUtils.isEmpty(UserManager.getUser().getInviteCode())) {
                mLlInviteCode.setVisibility(View.VISIBLE);
                mTvInviteCode.setText(getString(R.string.your_invite_code)
                        + ": " + UserManager.getUser().getInviteCode());
                mLlInviteCode.setOnClickListener(shareListener);

            } else {
                mLlInviteCode.setVisibility(View.GONE);
            }
        } else {
            // Signed out hides the email, invite and bonus rows. The bonus number text itself is
            // left as it was.
            mLlVerifyEmail.setVisibility(View.GONE);
            mLlInviteCode.setVisibility(View.GONE);
            mTvInviteCode.setVisibility(View.GONE);
            mLlBonusNum.setVisibility(View.GONE);
        }
        // Queries the version record named "android_update", retrying on failure through
        // RetryHandler.
        ApiClient.getApi().getAppVersion("android_update")
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.<AppVersionEntity>ioMainTransformer())
                .as(autoDisposeConverter())
                .subscribe(new Consumer<AppVersionEntity>() {
                    @Override
                    public void accept(AppVersionEntity entity) throws Exception {
                        // Compares the installed versionCode with the server's, e.g. installed 41
                        // and server 42 shows the dot, while 42 against 42 hides it. The error
                        // consumer below is empty, so a failed check leaves the dot unchanged.
                        int appCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                        if (appCode < entity.getVersionCode()) {
                            mTvVersionNew.setVisibility(View.VISIBLE);
                        } else {
                            mTvVersionNew.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                });
    }

    /**
     * Sets the bonus text. An emailStatus of 1 hides the verify row, and any other value shows it
     * with a hint and button label chosen by whether an email exists.
     */
    private void updateUserInfo(User user) {
        mTvBonusNum.setText("" + user.getBonus());
        if (user.getEmailStatus() == 1) {
            mLlVerifyEmail.setVisibility(View.GONE);
        } else {
            mLlVerifyEmail.setVisibility(View.VISIBLE);
            // Reads the email from the stored user rather than the user parameter.
            if (!TextUtils.isEmpty(UserManager.getUser().getEmail())) {
                mTvEmailHint.setText(R.string.email_verify_hint);
                mBtnVerifyEmail.setText(R.string.resend);
            } else {
                mTvEmailHint.setText(R.string.signup_bindemail_hint);
                mBtnVerifyEmail.setText("Bind email");
            }

            // throttleFirst lets the first tap through and drops further taps for one minute. The
            // handler checks the stored email at click time: with an email it resends the
            // verification, without one it opens the bind dialog.
            RxView.clicks(mBtnVerifyEmail)
                    .throttleFirst(1L, TimeUnit.MINUTES)
                    .as(autoDisposeConverter())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (!TextUtils.isEmpty(UserManager.getUser().getEmail())) {
                                resendVerifyEmail();
                            } else {
                                openBindEmailDialog();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            ToastUtils.show(e.getMessage());
                        }
                    });
        }
    }

    /**
     * Copies the invite URL to the clipboard and shows a toast, then sends the same text as a
     * plain-text ACTION_SEND through a chooser.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            String shareContent = ShareUrls.getInviteUrl(mContext);
            cm.setText(shareContent);
            ToastUtils.show(getResources().getString(R.string.copied_to_clipboard));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
            shareIntent.setType("text/plain");

            //设置分享列表的标题，并且每次都显示分享列表
            Intent chooser = Intent.createChooser(shareIntent, "share");
            startActivity(chooser);

        }
    };

    /**
     * Starts BindEmailDialog as an activity with request code 1.
     */
    private void openBindEmailDialog() {
        startActivityForResult(new Intent(mContext, BindEmailDialog.class), 1);
    }

    private void resendVerifyEmail() {
        // The toast appears before the email check, so it shows even when the method returns
        // early.
        ToastUtils.show("resend");
        // Without a stored email there is nothing to resend, so no request is made.
        if (TextUtils.isEmpty(UserManager.getUser().getEmail())) return;
        ApiClient.getApi().resendEmail(UserManager.getUser().getEmail())
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.<ApiResult>ioMainTransformer())
                .as(autoDisposeConverter())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {
                        new AlertDialog.Builder(mContext)
                                .setMessage(R.string.email_resend_tip)
                                .setPositiveButton("Ok", null)
                                .show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // An error code of 422 gets the too-frequent message; any other failure
                        // gets the generic network message.
                        if (ErrorUtils.getErrorCode(e) == 422) {
                            ToastUtils.show(getString(R.string.resend_too_frequently));
                        } else {
                            ToastUtils.show(getResources().getString(R.string.network_failed));
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView. Once unbound, the view fields must not be used until
        // setupViews binds them again.
        unbinder.unbind();
    }

}
