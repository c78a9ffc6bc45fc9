/*
 * Static readers of app and device identity. All of them go through App.getInstance() except
 * getDeviceId, which takes its own Context.
 */
package com.oblalor.manga.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.oblalor.manga.base.App;

public class AppInfoUtils {

    public static String getAppName() {
        // loadLabel resolves the label through the package manager, so a label given as a string
        // resource comes back as its text.
        return App.getInstance().getApplicationInfo().loadLabel(App.getInstance().getPackageManager()).toString();
    }

    /** The version name, or "" when the package can't be read. */
    public static String getAppVersion() {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID is read from the secure settings as a string.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
