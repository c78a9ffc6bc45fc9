/*
 * Registers on the EventBus and starts UpdateService in onCreate, and undoes both in onDestroy. A
 * NewVersion delivered in between fills the latest-version line and shows the download button.
 * Tapping that button fetches the app version record again and opens the URL that ShareUrls builds
 * from it with an ACTION_VIEW intent. The URL therefore comes from the fresh record, not from the
 * event.
 */
package com.oblalor.manga.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.services.UpdateService;
import com.oblalor.manga.utils.ShareUrls;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.AppVersionEntity;
import com.oblalor.network.entity.event.NewVersion;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;

/**
 * Shows the installed version, lets UpdateService look for a newer one, and when it posts a
 * NewVersion offers the download link of the latest version.
 */
public class VersionCheckActivity extends RewardVideoActivity {

    /**
     * Written only by onNewVersion.
     */
    private TextView mTvLatest;
    /**
     * Only onNewVersion changes its visibility, and only to VISIBLE.
     */
    private View mBtnDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_check);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.version_title);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvLatest = (TextView) findViewById(R.id.tv_latest);
        mBtnDownload = findViewById(R.id.btn_download);
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownloadLink();
            }
        });
        // Starts as "" so that a NameNotFoundException leaves an empty version name in the text
        // instead of null.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.log(e.getMessage());
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version_current, versionName));
        // Paired with the unregister in onDestroy, since EventBus keeps a reference to every
        // registered subscriber.
        EventBus.getDefault().register(this);
        startService(new Intent(this, UpdateService.class));
    }

    /**
     * MAIN mode delivers on the main thread, so the views can be changed even when the event is
     * posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVersion(NewVersion newVersion) {
        mTvLatest.setText(getString(R.string.version_latest, newVersion.getVersionName()));
        mBtnDownload.setVisibility(View.VISIBLE);
    }

    private void openDownloadLink() {
        // Any failure of this request only shows the network-failed toast, and nothing is opened.
        ApiClient.getApi().getAppVersion("android_update")
                .compose(SchedulerTransformers.<AppVersionEntity>ioMainTransformer())
                .as(this.<AppVersionEntity>autoDisposeConverter())
                .subscribe(new Consumer<AppVersionEntity>() {
                    @Override
                    public void accept(AppVersionEntity entity) throws Exception {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ShareUrls.getDownloadUrl(entity))));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.show(getString(R.string.network_failed));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // stopService ends UpdateService if it is still running, so it does not outlive this
        // screen.
        EventBus.getDefault().unregister(this);
        stopService(new Intent(this, UpdateService.class));
        super.onDestroy();
    }
}
