/*
 * Static app-wide settings that delegate elsewhere: the default comic language comes from
 * ChangeLanguageDialog's UK entry, and the build check from ShareUrls.
 */
package com.oblalor.manga.utils;

import com.oblalor.manga.dialogs.ChangeLanguageDialog;

public class AppConfig {

    /** English comics until the user picks languages. */
    public static String getDefaultComicLanguages() {
        return ChangeLanguageDialog.Language.UK.getName();
    }

    public static boolean isNonGoogleBuild() {
        return ShareUrls.isNonGoogleBuild();
    }
}
