package com.oblalor.manga.utils;

public class CopyUtils {

    /** A comment's text as copied: its summary form, markup removed and trimmed. */
    public static String formatForCopy(String content) {
        return StringUtils.getSummary(content);
    }
}
