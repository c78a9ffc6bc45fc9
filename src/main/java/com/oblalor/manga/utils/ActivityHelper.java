/*
 * Two window helpers: one lets the layout draw under a see-through status bar, and the other
 * measures that bar so views can be padded by it.
 */
package com.oblalor.manga.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class ActivityHelper {

    /**
     * Content is laid out under a transparent status bar (API 21 and later).
     */
    public static void setStatusBarTransparent(Activity activity) {
        // setStatusBarColor exists only from Lollipop, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        // A translucent-status flag makes the system draw its own tint, which would cover the
        // transparent color.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Required for setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = activity.getWindow().getDecorView();
        // OR-ing keeps the flags already set. LAYOUT_FULLSCREEN lets content sit beneath the bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name. An id of 0 means it was not found, and the method
        // returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
