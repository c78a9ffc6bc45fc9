package com.oblalor.manga.utils;

import android.text.Html;
import android.text.TextUtils;

public class StringUtils {

    /** A summary as plain text: markup removed and ends trimmed; null gives "". */
    public static String getSummary(String summary) {
        if (TextUtils.isEmpty(summary)) return "";
        return Html.fromHtml(summary).toString().trim();
    }
}
