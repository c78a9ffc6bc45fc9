/*
 * Handles in-app links of the form "#id_<number>", e.g. "#id_42", by opening the comic detail
 * screen for id 42 in direct-read mode.
 */
package com.oblalor.manga.utils;

import android.content.Context;

import com.oblalor.manga.ui.ComicDetailActivity;

public class IdLinkHandler {
    public static boolean handleIdLink(Context context, String url) {
        if (url.startsWith("#id_")) {
            try {
                long id = Long.parseLong(url.replace("#id_", ""));
                ComicDetailActivity.startDirectRead(context, id);
            } catch (NumberFormatException e) {
                // A non-numeric suffix such as "#id_abc" leaves the link unhandled, so the caller
                // gets false.
                return false;
            }

            return true;
        }
        return false;
    }
}
