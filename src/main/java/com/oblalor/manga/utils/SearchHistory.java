package com.oblalor.manga.utils;

import android.text.TextUtils;

import java.util.Arrays;

public class SearchHistory {
    /**
     * History is one ";"-separated string. A title already in it is skipped. With 21 or
     * more entries the oldest (first) entry is dropped before the new one is appended, so 21 stays
     * 21.
     */
    public static void addHistory(String title) {
        String history = SettingsPrefs.getSearchHistory();
        if (!TextUtils.isEmpty(history) && Arrays.asList(history.split(";")).contains(title)) {
            return;
        }
        if (history != null && history.split(";").length > 20) {
            history = history.substring(history.indexOf(";") + 1);
            SettingsPrefs.clearSearchHistory();
            SettingsPrefs.appendSearchHistory(history + ";" + title);
        } else {
            SettingsPrefs.appendSearchHistory(title);
        }
    }

    public static void clearHistory() {
        SettingsPrefs.clearSearchHistory();
    }

    /**
     * Returns null rather than an empty array when nothing is stored.
     */
    public static String[] getHistory() {
        String history = SettingsPrefs.getSearchHistory();
        if (TextUtils.isEmpty(history)) {
            return null;
        }
        return history.split(";");
    }
}
