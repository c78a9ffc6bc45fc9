/*
 * One static method joins the manufacturer, model and Android release into a single line.
 */
package com.oblalor.manga.utils;

import android.os.Build;

public class DeviceUtils {

    /** e.g. "Google Pixel 7 Android 14". */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
