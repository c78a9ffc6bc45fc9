/*
 * Each button starts one way of earning. Check-in calls the API, the video button uses the
 * inherited showRewardVideo, invite copies a link and upload opens UploadActivity. showBalance
 * redraws the balance on every onResume and on each UserStateChangeEvent. A successful check-in
 * calls UserManager.refreshUser so that the redraw can follow. The EventBus registration from
 * onCreate is removed in onDestroy.
 */
package com.oblalor.manga.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.dialogs.CheckInDialog;
import com.oblalor.manga.utils.ShareUrls;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.UserActionEntity;
import com.oblalor.network.entity.event.UserStateChangeEvent;
import com.oblalor.network.user.UserManager;
import com.oblalor.network.utils.ErrorUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;

/**
 * Ways to earn zeny: the daily check-in, a reward video, inviting friends and uploading comics,
 * under the current balance.
 */
public class ZenyEarnActivity extends RewardVideoActivity {

    /**
     * Assigned before the EventBus registration, so showBalance finds it set whenever
     * onUserChanged runs.
     */
    private TextView mTvZeny;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zeny_earn);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.earn_title);
        mTvZeny = (TextView) findViewById(R.id.tv_zeny);
        // Registers onUserChanged; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_checkin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn();
            }
        });
        findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardVideo();
            }
        });
        findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast only confirms that the text was handed to the clipboard.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(ShareUrls.getInviteUrl(ZenyEarnActivity.this));
                ToastUtils.show(getString(R.string.copied_to_clipboard));
            }
        });
        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the upload screen; no zeny is credited here.
                startActivity(new Intent(ZenyEarnActivity.this, UploadActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBalance();
    }

    private void showBalance() {
        // Signed out shows 0.
        int balance = UserManager.getUser() == null ? 0 : UserManager.getUser().getBonus();
        mTvZeny.setText(getString(R.string.zeny_balance, balance));
    }

    private void checkIn() {
        // A signed-out user is sent to LoginActivity and no check-in request is made.
        if (UserManager.getUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // The request runs on io with the result on main, and goes through the activity's
        // autoDisposeConverter.
        ApiClient.getApi().checkIn()
                .compose(SchedulerTransformers.<UserActionEntity>ioMainTransformer())
                .as(this.<UserActionEntity>autoDisposeConverter())
                .subscribe(new Consumer<UserActionEntity>() {
                    @Override
                    public void accept(UserActionEntity entity) throws Exception {
                        // The dialog shows the score the server returned for this check-in.
                        new CheckInDialog(ZenyEarnActivity.this, entity.getScore()).show();
                        // The user is re-read by id so that the new balance can reach
                        // onUserChanged.
                        UserManager.refreshUser(UserManager.getUser().getId());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 422: this user has already checked in today.
                        if (ErrorUtils.getStatusCode(throwable) == 422) {
                            // A 422 status shows the already-checked-in message. Every other
                            // failure, including ones without a status, falls to the
                            // network-failed toast.
                            ToastUtils.show(getString(R.string.earn_checked_in));
                        } else {
                            ToastUtils.show(getString(R.string.network_failed));
                        }
                    }
                });
    }

    /** The balance follows every refresh of the user: after a check-in or a reward video. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(UserStateChangeEvent event) {
        // Runs on the main thread, so it can write mTvZeny directly.
        showBalance();
    }

    @Override
    protected void onDestroy() {
        // Without this, EventBus would keep the finished activity as a subscriber.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
