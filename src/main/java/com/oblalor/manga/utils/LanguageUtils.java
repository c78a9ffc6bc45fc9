package com.oblalor.manga.utils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class LanguageUtils {

    /** Keeps a value, such as the signed-in email, in the settings preferences. */
    public static void save(String key, String value) {
        SettingsPrefs.setStringPref(key, value);
    }

    public static void setAnalyticsUserId(FirebaseAnalytics analytics, Object userId) {
        analytics.setUserId(String.valueOf(userId));
    }
}
