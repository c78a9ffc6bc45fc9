package com.oblalor.manga.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * Rounded to the nearest pixel, e.g. 10dp at density 3 gives 30.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Whole percent, e.g. 1 of 3 gives "33%"; a total of 0 gives "0%".
     */
    public static String formatProgress(long current, long total) {
        return (total <= 0 ? 0 : current * 100 / total) + "%";
    }
}
