package com.oblalor.network.utils;

import android.text.TextUtils;

import com.oblalor.manga.utils.SettingsPrefs;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Comic providers (sources) and the filters the list calls send. Ids 0..5; 4 is the adult
 * provider, 3 the direct one whose covers are full URLs (source_cover).
 */
public class ProviderUtils {
    public static final int DIRECT_PROVIDER = 3;
    private static final String SAFE_SOURCE = "0,1,2,3,5";
    private static final String ADULT_SOURCE = "4";

    public static String getSafeSource() {
        return SAFE_SOURCE;
    }

    public static String getAdultSource() {
        return ADULT_SOURCE;
    }

    /** All providers when includeAdult, else the safe ones. */
    public static String getProviderId(boolean includeAdult) {
        return includeAdult ? SAFE_SOURCE + "," + ADULT_SOURCE : SAFE_SOURCE;
    }

    public static boolean isDirectProvider(int provider) {
        return provider == DIRECT_PROVIDER;
    }

    /** Joins the chosen provider ids with ","; none chosen means the safe ones. */
    public static String format(Collection<String> providers) {
        return providers == null || providers.isEmpty() ? SAFE_SOURCE : TextUtils.join(",", providers);
    }

    /** Query of the genre and comic lists: adult flag, providers and content languages. */
    public static Map<String, String> getFilterParams(boolean adultsOnly) {
        Map<String, String> params = new HashMap<>();
        params.put("adult", adultsOnly ? "1" : "0");
        params.put("source", adultsOnly ? ADULT_SOURCE : SAFE_SOURCE);
        params.put("lang", SettingsPrefs.getComicLanguages());
        return params;
    }
}
