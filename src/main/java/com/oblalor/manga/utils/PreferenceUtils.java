package com.oblalor.manga.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The UI language: 1 English, 2 Chinese, kept in the "sp" preferences file.
 */
public class PreferenceUtils {
    private static final String PREF_UI_LANGUAGE = "uiLanguage";

    /** Until the user picks one, follows the device: Chinese for a Chinese locale, else English. */
    public static int getUiLanguage(Context context) {
        int byDevice = "zh".equals(Locale.getDefault().getLanguage()) ? 2 : 1;
        return context.getSharedPreferences("sp", Context.MODE_PRIVATE).getInt(PREF_UI_LANGUAGE, byDevice);
    }

    /**
     * Stores the language; with apply the application's resources switch to it at once, so
     * screens started afterwards show it.
     */
    public static void setUiLanguage(Context context, int language, boolean apply) {
        context.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putInt(PREF_UI_LANGUAGE, language).commit();
        if (apply) {
            Resources res = context.getApplicationContext().getResources();
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(language == 2 ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
