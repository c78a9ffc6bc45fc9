package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (an analytics service, not rebuilt here): events and the user
 * id go to the log.
 */
public class FirebaseAnalytics {
    private static final String TAG = "analytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, name + " " + params);
    }

    public void setUserId(String id) {
        Log.d(TAG, "user " + id);
    }
}
