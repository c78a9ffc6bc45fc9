/*
 * Wraps one private SharedPreferences file, opened once by init, with typed getters and setters
 * for the app's settings. The generic key accessors and several settings return a fixed default
 * when init has not run. Others, such as search history, screen lock, reader width, sound,
 * recommendation and god mode, use preferences directly and so require init first. Every write
 * uses commit, which saves synchronously. Search history is kept as one ";"-joined string, and the
 * comic languages as one "_"-joined string of names that getProviders reads to decide whether
 * provider "2" is included.
 */
package com.oblalor.manga.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oblalor.manga.dialogs.ChangeLanguageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ApiClient;

public class SettingsPrefs {
    private static final String PREF_IS_RM = "rm";
    private static final String PREF_IS_PP = "pp";
    private static final String PREF_IS_LI = "li";
    private static final String PREF_IS_SM = "sm";
    private static final String PREF_KEY_COMIC_LANGS = "comicLanguage";
    private static final String PREF_KEY_IS_READER_WIDE = "irw";
    private static final String PREF_KEY_SOUND_LETTER = "slt";
    private static final String PREF_KEY_RECOMMEND = "re";
    private static final String PREF_SEARCH_HISTORY = "sh";
    private static final String PREF_GOD_MODE = "godMode";

    private static SharedPreferences preferences;

    /**
     * Only the first call opens the file; later calls, even with another context, keep the
     * existing instance.
     */
    public static void init(Context applicationContext) {
        if (preferences == null) {
            preferences = applicationContext.getSharedPreferences("sp", Context.MODE_PRIVATE);
        }
    }

    /**
     * Missing keys and an uninitialized store both read as false.
     */
    public static boolean getBooleanPref(String key) {
        if (preferences != null) {
            return preferences.getBoolean(key, false);
        } else {
            return false;
        }
    }

    public static boolean getBooleanPrefOr(String key, boolean defaultValue) {
        if (preferences != null) {
            return preferences.getBoolean(key, defaultValue);
        } else {
            return false;
        }
    }

    public static void setBooleanPref(String key, boolean val) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, val).commit();
        }
    }


    /**
     * Missing keys read as the empty string, not null.
     */
    public static String getStringPref(String key) {
        if (preferences != null) {
            return preferences.getString(key, "");
        } else {
            return "";
        }
    }

    public static void setStringPref(String key, String val) {
        if (preferences != null) {
            preferences.edit().putString(key, val).commit();
        }
    }


    public static long getLongPref(String key) {
        if (preferences != null) {
            return preferences.getLong(key, 0L);
        } else {
            return 0L;
        }
    }

    public static void setLongPref(String key, long val) {
        if (preferences != null) {
            preferences.edit().putLong(key, val).commit();
        }
    }

    public static void setLoginEnabled(boolean status) {
        if (preferences != null) {
            preferences.edit().putBoolean(PREF_IS_RM, status).commit();
        }
    }

    /**
     * Login counts as enabled by default, both before init and when the key was never written.
     */
    public static boolean isLoginEnabled() {
        if (preferences != null) {
            return getBooleanPrefOr(PREF_IS_RM, true);
        } else {
            return true;
        }
    }

    /**
     * Joins language names with "_" and strips the trailing separator, e.g. names "a" and "b" give
     * "a_b"; an empty list stores the empty string.
     */
    public static void saveComicLanguages(List<ChangeLanguageDialog.Language> data) {
        if (preferences != null) {
            String langs = "";
            for (ChangeLanguageDialog.Language item : data) {
                langs += item.getName() + "_";
            }
            if (!TextUtils.isEmpty(langs)) {
                langs = langs.substring(0, langs.length() - 1);
            }
            preferences.edit().putString(PREF_KEY_COMIC_LANGS, langs).commit();
        }
    }

    /**
     * Falls back to AppConfig's default list when nothing was saved, and to the empty string
     * before init.
     */
    public static String getComicLanguages() {
        return preferences != null
                ? preferences.getString(PREF_KEY_COMIC_LANGS, AppConfig.getDefaultComicLanguages())
                : "";
    }

    /** The safe providers; the Chinese one (2) only when Chinese is a content language. */
    public static List<String> getProviders() {
        List<String> providers = new ArrayList<>(Arrays.asList("0", "1", "3", "5"));
        // The check is a substring test on the joined string, so ZH's name anywhere in it adds "2"
        // after the others, giving 0, 1, 3, 5, 2.
        if (getComicLanguages().contains(ChangeLanguageDialog.Language.ZH.getName())) providers.add("2");
        return providers;
    }

    /**
     * The language intro is pending by default, and also before init.
     */
    public static boolean isLanguageIntroPending() {
        if (preferences != null) {
            return preferences.getBoolean(PREF_IS_LI, true);
        } else {
            return true;
        }
    }

    public static void setLanguageIntroPending(boolean status) {
        if (preferences != null) {
            preferences.edit().putBoolean(PREF_IS_LI, status).commit();
        }
    }

    public static boolean isPrivacyPolicyAccepted() {
        // When the key was never written, acceptance defaults to whether AppConfig reports a
        // non-Google build.
        return getBooleanPrefOr(PREF_IS_PP, AppConfig.isNonGoogleBuild());
    }

    /**
     * The first entry is stored as is, and each later one is appended after a ";" separator, e.g.
     * "a" then "b" gives "a;b".
     */
    public static void appendSearchHistory(String str) {
        String history = preferences.getString(PREF_SEARCH_HISTORY, null);
        if (history == null || "".equals(history)) {
            preferences.edit().putString(PREF_SEARCH_HISTORY, str).commit();
        } else {
            history += ";" + str;
            if (preferences != null) {
                preferences.edit().putString(PREF_SEARCH_HISTORY, history).commit();
            }
        }
    }

    /**
     * Stores the empty string instead of removing the key, which appendSearchHistory treats the
     * same as no history.
     */
    public static void clearSearchHistory() {
        preferences.edit().putString(PREF_SEARCH_HISTORY, "").commit();
    }

    public static String getSearchHistory() {
        if (preferences != null) {
            // Null before init or when never written; after clearSearchHistory it is the empty
            // string.
            return preferences.getString(PREF_SEARCH_HISTORY, null);
        } else {
            return null;
        }
    }

    public static boolean isScreenLockEnabled() {
        return preferences.getBoolean(PREF_IS_SM, true);
    }

    public static void setScreenLockEnabled(boolean status) {
        SharedPreferences.Editor editor = preferences.edit();
        if ("google-mangago".contains("google")) {
            editor.putBoolean(PREF_IS_SM, true);
        } else {
            editor.putBoolean(PREF_IS_SM, status);
        }
        editor.commit();
    }


    /**
     * Defaults to wide when never set.
     */
    public static boolean isReaderWide() {
        return preferences.getBoolean(PREF_KEY_IS_READER_WIDE, true);
    }

    public static void setReaderWide(boolean isReaderWide) {
        // Wide reading maps to reader mode 0 and narrow to 1; ApiClient is updated before the
        // setting is saved.
        if (isReaderWide) {
            ApiClient.setReaderMode(0);
        } else {
            ApiClient.setReaderMode(1);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_KEY_IS_READER_WIDE, isReaderWide);
        editor.commit();
    }

    public static boolean isSoundEnabled() {
        return preferences.getBoolean(PREF_KEY_SOUND_LETTER, false);
    }

    public static void setSoundEnabled(boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_KEY_SOUND_LETTER, enabled);
        editor.commit();
    }

    public static boolean isRecommendEnabled() {
        return preferences.getBoolean(PREF_KEY_RECOMMEND, true);
    }

    public static void setRecommendEnabled(boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_KEY_RECOMMEND, enabled);
        editor.commit();
    }

    public static boolean isGodMode() {
        return preferences.getBoolean(PREF_GOD_MODE, false);
    }

    public static void setGodMode(boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_GOD_MODE, enabled);
        editor.commit();
    }
}
