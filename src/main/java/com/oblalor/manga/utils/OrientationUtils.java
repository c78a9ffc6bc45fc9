/*
 * Tells whether the current resource configuration is landscape; portrait and any other
 * orientation value, such as undefined, count as not landscape.
 */
package com.oblalor.manga.utils;

import android.content.Context;
import android.content.res.Configuration;

public class OrientationUtils {
    public static boolean isLandscape(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }
}
