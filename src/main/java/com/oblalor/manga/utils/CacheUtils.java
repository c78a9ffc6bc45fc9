package com.oblalor.manga.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * The app's internal and external cache folders, which hold Glide's image cache too.
 */
public class CacheUtils {

    /** e.g. "1.20 MB". */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    /** Deletes what the cache folders hold; the folders themselves stay. */
    public static void clearCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            clear(child);
            child.delete();
        }
    }
}
