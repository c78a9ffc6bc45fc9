/*
 * Shows the signed-in user's avatar, nickname, email and VIP days, or a guest placeholder with a
 * sign-up prompt, above a one-tab pager that holds the settings page. initViews binds the views,
 * subscribes to user-state events and wires the clicks: tapping the avatar or name sends guests to
 * login and lets users pick a new avatar or rename. A picked avatar is uploaded, its stored key is
 * sent to UserManager.updateAvatar through fetchUser, and the header is then redrawn by
 * updateUserInfo. Lazy load, user-state events and un-hiding all redraw through updateUserInfo,
 * and onDestroyView undoes the binding and subscription that initViews made.
 */
package com.oblalor.manga.fragments.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.bumptech.glide.Glide;
import com.oblalor.manga.R;
import com.oblalor.manga.adapter.LibraryPagerAdapter;
import com.oblalor.manga.base.BaseFragment;
import com.oblalor.manga.dialogs.ChangeNameDialog;
import com.oblalor.manga.fragments.SettingFragment;
import com.oblalor.manga.ui.LoginActivity;
import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.utils.UploadUtils;
import com.oblalor.manga.utils.ImageUtils;
import com.oblalor.manga.utils.FileUtils;
import com.oblalor.manga.utils.DensityUtils;
import com.oblalor.manga.views.RoundedImageView.RoundedImageView;
import com.oblalor.network.entity.event.UserStateChangeEvent;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;
import com.joeys.picselector.Entity.PicInfo;
import com.joeys.picselector.PicSelector;
import com.joeys.picselector.PicSelectCallback;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.bumptech.glide.request.RequestOptions;

/**
 * 个人信息
 */
public class HomeProfileFragment extends BaseFragment {
    @BindView(R.id.iv_avatar)
    RoundedImageView mIvAvatar;
    @BindView(R.id.tv_username)
    TextView mTvUsername;
    @BindView(R.id.ll_username)
    LinearLayout mLlUsername;
    @BindView(R.id.tv_useremail)
    TextView mTvUseremail;
    @BindView(R.id.iv_vip)
    ImageView mIvVip;
    @BindView(R.id.tv_vip)
    TextView mTvVip;
    @BindView(R.id.ll_vip)
    LinearLayout mLlVip;
    @BindView(R.id.rl_user)
    LinearLayout mRlUser;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    /**
     * Holds the binding made in initViews so onDestroyView can clear the view fields.
     */
    Unbinder unbinder;
    /**
     * Built anew on each avatar pick and shared with the upload and update callbacks, which
     * dismiss it.
     */
    private ProgressDialog progressDialog;
    private SettingFragment settingFragment;

    @Override
    protected void initViews() {
        unbinder = ButterKnife.bind(this, getRootView());
        // Paired with the unregister in onDestroyView; until then showUser receives
        // UserStateChangeEvent posts.
        EventBus.getDefault().register(this);
        mIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getUser() != null) {
                    uploadAvatar();
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
        mLlUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getUser() != null) {
                    openChangeNameDialog();
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
        // The pager holds only the settings page, so its tab strip is hidden below.
        LibraryPagerAdapter adapter = new LibraryPagerAdapter(getChildFragmentManager());
        // Kept in a field so refreshSettings can reach the page after every redraw.
        settingFragment = new SettingFragment();
        adapter.addFragment(settingFragment, "设置");
        mViewpager.setAdapter(adapter);
        mTablayout.setupWithViewPager(mViewpager);
        mTablayout.setVisibility(View.GONE);
    }

    private void openChangeNameDialog() {
        new ChangeNameDialog(mContext).show();
    }

    private void uploadAvatar() {
        // The dialog is only shown once a picture is actually picked.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(getString(R.string.Uploading));
        // Caps the picker at one picture, matching the limit of 1 passed to select below.
        PicSelector.setMaxTip(String.format(getString(R.string.insert_pic_max), 1));
        PicSelector.select(mContext, new PicSelectCallback() {
            @Override
            public void onSelected(int code, List<PicInfo> list) {
                // Only the first picked picture is uploaded.
                if (list.size() > 0) {
                    progressDialog.show();
                    String key = UserManager.getUser().getEmail().replaceAll("@", "_").replaceAll("\\.", "_") + "/android_user_avatar" +
                            System.currentTimeMillis() + FileUtils.getFileExtension(new File(list.get(0).getPath()).getName());
                    UploadUtils.uploadFile("avatar", key, new File(list.get(0).getPath()),
                            new TransferListener() {
                                @Override
                                public void onStateChanged(int id, TransferState state) {
                                    // Only COMPLETED and FAILED act here; other states leave the
                                    // dialog up.
                                    if (state == TransferState.COMPLETED) {
                                        progressDialog.setMessage(mContext.getString(R.string.Update_user_info));
                                        // Keeps the dialog open with a new message while the
                                        // server record is updated.
                                        fetchUser("avatar", key);
                                    } else if (state == TransferState.FAILED) {
                                        progressDialog.dismiss();
                                        ToastUtils.show(mContext.getString(R.string.Upload_failed));
                                    }
                                }

                                @Override
                                public void onProgressChanged(int id, long current, long total) {
                                    ToastUtils.log("upload onProgressChanged:" + DensityUtils.formatProgress(current, total));
                                }

                                @Override
                                public void onError(int id, Exception ex) {
                                    ToastUtils.log("upload error:" + ex.getMessage());
                                    progressDialog.dismiss();
                                    ToastUtils.show(mContext.getString(R.string.Upload_failed));
                                }
                            });
                }
            }

            @Override
            public void onFailed(int resultCode, String error) {

            }
        }, 1);
    }

    /**
     * Runs when a UserStateChangeEvent is posted.
     */
    @Subscribe
    public void showUser(UserStateChangeEvent event) {
        // Redraws only once mIsLoaded is set, so an event before the lazy load changes nothing.
        if (mIsLoaded) {
            updateUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible the header is redrawn if loaded and the settings page is refreshed
        // either way.
        if (!hidden) {
            if (mIsLoaded) {
                updateUserInfo();
            }
            refreshSettings();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homeperson_fragment;
    }

    @Override
    protected void onLazyLoad() {
        updateUserInfo();
    }

    @Override
    public void onRefreshData() {
        refreshSettings();
    }

    private void refreshSettings() {
        // The null check covers calls made before initViews creates the page.
        if (settingFragment != null) {
            settingFragment.refresh();
        }
    }

    private void updateUserInfo() {
        if (UserManager.getUser() != null) {
            // Non-VIP users still see the VIP row, with 0 days and a grey icon.
            if (!UserManager.isVip()) {
                mLlVip.setVisibility(View.VISIBLE);
                mTvVip.setText(String.format(getString(R.string.vip_days), 0));
                mIvVip.setImageResource(R.drawable.ic_vip_grey);
            } else {
                mLlVip.setVisibility(View.VISIBLE);
                // The end time is in seconds, so the current milliseconds are divided by 1000
                // before subtracting, and integer division truncates: an end 3 days and 5 hours
                // ahead gives 277200 / 86400 = 3 days.
                int day = (int) ((UserManager.getUser().getVipEndTime() - System.currentTimeMillis() / 1000L) / 60 / 60 / 24);
                mTvVip.setText(String.format(getString(R.string.vip_days), day));
                mIvVip.setImageResource(R.drawable.ic_vip_red);
            }
            // With no avatar path the guest image is drawn; otherwise the resized URL is tried
            // first and, if it fails, the raw path on the image host.
            if (TextUtils.isEmpty(UserManager.getUser().getAvatar())) {
                Glide.with(this).asBitmap().apply(new RequestOptions().placeholder(R.drawable.guest_profile).error(R.drawable.guest_profile)).load(R.drawable.guest_profile).into(mIvAvatar);
            } else {
                Glide.with(this).asBitmap().apply(new RequestOptions().placeholder(R.drawable.guest_profile).error(R.drawable.guest_profile))
                        .load(ImageUtils.getResizedUrl(UserManager.getUser().getAvatar()))
                        .error(Glide.with(this).asBitmap().load(AppConstant.getImageHost() + UserManager.getUser().getAvatar())).into(mIvAvatar);
            }
            mTvUsername.setText(UserManager.getUser().getNickname());
            mTvUseremail.setText(UserManager.getUser().getEmail());
            mTvUseremail.setVisibility(View.VISIBLE);
            // Saves the current user id on every redraw.
            UserManager.saveUserId(UserManager.getUser().getUserId());
        } else {
            mLlVip.setVisibility(View.GONE);
            Glide.with(this).asBitmap().apply(new RequestOptions().placeholder(R.drawable.guest_profile).error(R.drawable.guest_profile)).load(R.drawable.guest_profile).into(mIvAvatar);
            mTvUsername.setText(getString(R.string.sign_up_or_login));
            mTvUseremail.setVisibility(View.GONE);
        }
        refreshSettings();
    }

    /**
     * Builds the stored path as "/" + folder + "/" + key, so a key a_b_x_com/avatar.jpg becomes
     * /avatar/a_b_x_com/avatar.jpg.
     */
    private void fetchUser(String folder, String key) {
        UserManager.updateAvatar("/" + folder + "/" + key, new UserManager.UserCallback() {
            @Override
            public void onSuccess(User user) {
                // The dialog is dismissed first, then the refreshed user is drawn while the view
                // is still there; a new view draws the saved user when it loads.
                progressDialog.dismiss();
                if (getView() != null) {
                    updateUserInfo();
                }
            }

            @Override
            public void onFailure(String errorResponse) {
                // Failure dismisses the dialog and shows the server's message as given.
                progressDialog.dismiss();
                ToastUtils.show(errorResponse);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so later code must not touch them until initViews binds
        // again.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
