/*
 * Started service that asks the API for the latest app version and, when the server's version code
 * is above the installed one, posts a NewVersion event on the default EventBus. onStartCommand
 * triggers checkVersion, whose success callback passes the entity to handleVersion, which then
 * calls postNewVersion when an update exists. The service stops itself on a failed request, an
 * up-to-date install or a missing package entry.
 */
package com.oblalor.manga.services;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.AppVersionEntity;
import com.oblalor.network.entity.event.NewVersion;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApiClient;
import io.reactivex.functions.Consumer;

public class UpdateService extends Service {

    private String latestVersionName = "";
    private int latestVersionCode;
    private boolean versionChecked = false;
    private boolean updateRequested = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        checkVersion();
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts it again, so no check runs on its own.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkVersion(){
        ApiClient.getApi().getAppVersion("android_update")
                .compose(SchedulerTransformers.ioMainTransformer())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onVersionLoaded((AppVersionEntity) o);
                    }

                    public void onVersionLoaded(AppVersionEntity entity) throws Exception {
                        handleVersion(entity);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onVersionError((Throwable) o);
                    }

                    public void onVersionError(Throwable e) throws Exception {
                        ToastUtils.log("check version failed:"+e.getMessage());
                        stopSelf();
                    }
                });
    }

    /**
     * Compares integer version codes, not names: installed 12 against remote 13 posts the event,
     * while 13 against 13, or 14 against 13, stops the service. The remote name and code are kept
     * in fields because postNewVersion reads them from there.
     */
    private void handleVersion(AppVersionEntity entity){
        if(entity == null){
            return;
        }
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int localVersionCode = packageInfo.versionCode;
            int remoteVersionCode = entity.getVersionCode();

            latestVersionName = entity.getVersionName();
            latestVersionCode = remoteVersionCode;
            if(localVersionCode < remoteVersionCode){
                postNewVersion();
            }else{
                stopSelf();
            }
        } catch (PackageManager.NameNotFoundException e) {
            stopSelf();
            e.printStackTrace();
        }
    }

    private void postNewVersion(){
        NewVersion newVersion = new NewVersion();
        newVersion.setLocal(false);
        newVersion.setVersionCode(latestVersionCode);
        newVersion.setVersionName(latestVersionName);
        EventBus.getDefault().post(newVersion);
    }
}
