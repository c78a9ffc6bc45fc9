/*
 * One static method turns a shared comic into a Firebase Analytics "share" event.
 */
package com.oblalor.manga.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ShareLogger {

    /** Logs a "share" analytics event naming the comic. */
    public static void log(FirebaseAnalytics analytics, String title, long comicId) {
        Bundle params = new Bundle();
        // item_id and item_name are standard Firebase parameter names. The id is sent as a string.
        params.putString("item_id", String.valueOf(comicId));
        params.putString("item_name", title);
        analytics.logEvent("share", params);
    }
}
