/*
 * Base activity that prepares an input method manager, Firebase Analytics and a lifecycle scope in
 * onCreate, and runs a rewarded video flow for subclasses. showRewardVideo sends a signed-out user
 * to LoginActivity. Otherwise it shows a loading dialog, gets an ad instance, attaches a listener
 * and starts the load. When the ad loads, the dialog closes and the ad plays. When the video
 * completes, the daily video mission is reported and the current user is refetched. Resume, pause
 * and destroy are passed on to the ad once one exists, and the subclass hooks onResume2 and
 * onDestroy2 run last.
 */
package com.oblalor.manga.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.oblalor.manga.R;
import com.oblalor.manga.ui.LoginActivity;
import com.oblalor.manga.utils.AdConfig;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.entity.DailyMission;
import com.oblalor.network.entity.UserActionEntity;
import com.oblalor.network.user.UserManager;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import io.reactivex.functions.Consumer;
import unnamed.RewardItem;
import unnamed.RewardedVideoAd;
import unnamed.RewardedVideoAdListener;

public class RewardVideoActivity extends AppCompatActivity {

    /**
     * Stays null until showRewardVideo first runs, so the lifecycle methods below do nothing to it
     * before then; each showRewardVideo call reassigns it and sets a new listener.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Built lazily on the first showRewardVideo call and reused by later calls.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onCreate, so autoDisposeConverter must not be called before onCreate has run.
     */
    private AndroidLifecycleScopeProvider scopeProvider;

    protected InputMethodManager inputMethodManager;
    protected MultiTypeAdapter adapter;
    protected Items items;
    protected FirebaseAnalytics firebaseAnalytics;

    /** 当前是否处于 resume 状态 */
    protected boolean resumed = true;

    /**
     * items is the list the adapter displays.
     */
    protected void initAdapter() {
        items = new Items();
        adapter = new MultiTypeAdapter(items);
    }

    /** Hooks for subclasses: reload the screen's data, redraw it, and the ends of onResume/onDestroy. */
    public void onRefreshData() {
    }

    public void refreshUi() {
    }

    public void onResume2() {
    }

    public void onDestroy2() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.scopeProvider = AndroidLifecycleScopeProvider.from(this);
    }

    /**
     * 用于绑定 context scopeProvider
     */
    protected <C> AutoDisposeConverter<C> autoDisposeConverter() {
        return AutoDispose.autoDisposable(scopeProvider);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (rewardedVideoAd != null)
            rewardedVideoAd.resume(this);
        // Runs after the flag is set and the ad is resumed, so subclass code here sees resumed as
        // true.
        onResume2();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (rewardedVideoAd != null)
            rewardedVideoAd.pause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardedVideoAd != null)
            rewardedVideoAd.destroy(this);
        // The loading dialog can't be cancelled, so it goes with the activity.
        if (progressDialog != null)
            progressDialog.dismiss();
        // Runs after the ad and the dialog have been released.
        onDestroy2();
    }

    public void showRewardVideo() {
        // The login check comes first, so a signed-out user gets neither the dialog nor an ad
        // load.
        if (UserManager.getUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Only the first call configures the dialog; later calls just show the same one again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading Ad Video");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        // Use an activity context to get the rewarded video instance.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before loadAd below, so callbacks from that load reach it.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The load can finish after the activity is gone; in that case onDestroy has
                // already dismissed the dialog, and nothing is shown.
                if (isDestroyed()) return;
                progressDialog.dismiss();

                if (rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                ToastUtils.log("onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                ToastUtils.log("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                ToastUtils.log("onRewardedVideoAdClosed");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                ToastUtils.log("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                ToastUtils.log("onRewardedVideoAdFailedToLoad");
                // The failure toast comes before the destroyed check, so it appears even after the
                // activity is gone; only the dialog dismissal is skipped then.
                ToastUtils.show(getString(R.string.failed_to_video));
                if (isDestroyed()) return;
                progressDialog.dismiss();
            }

            @Override
            public void onRewardedVideoCompleted() {
                ToastUtils.log("onRewardedVideoCompleted");
                // The reward is claimed when playback completes. The subscription is bound to this
                // activity's lifecycle through autoDisposeConverter, so it is disposed along with
                // that lifecycle.
                DailyMission.videoMission()
                        .as(autoDisposeConverter())
                        .subscribe(new Consumer() {
                                       @Override
                                       public void accept(Object o) throws Exception {
                                           // The raw Consumer receives Object, so the emitted
                                           // value is cast to UserActionEntity; a value of another
                                           // type would throw ClassCastException inside the
                                           // stream.
                                           onSuccess((UserActionEntity) o);
                                       }

                                       public void onSuccess(UserActionEntity userActionEntity) throws Exception {
                                           ToastUtils.show(getString(R.string.watch_video_success));
                                           // Refetches the signed-in user by id after the mission
                                           // call succeeds.
                                           UserManager.refreshUser(UserManager.getUser().getId());
                                       }
                                   },
                                new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onError((Throwable) o);
                                    }

                                    public void onError(Throwable throwable) throws Exception {
                                        // The error's own message is shown to the user as a toast.
                                        ToastUtils.show(throwable.getMessage());
                                    }
                                });

            }

        });
        // Starts loading with the ad unit id from AdConfig and a default request; the outcome
        // arrives only through the listener set above.
        rewardedVideoAd.loadAd(AdConfig.getRewardVideoId(),
                new AdRequest.Builder().build());
    }

    public void onAdDismissed() {

    }

    public void onAdRetry() {

    }
}
