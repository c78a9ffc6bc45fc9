package com.oblalor.manga.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {

    /**
     * dark true draws the status bar icons dark, for a light bar (API 23 and later).
     */
    public static void setLightMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
