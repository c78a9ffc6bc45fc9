/*
 * Locates and creates app folders on external storage, names files for downloads and update
 * packages, and deletes, scans and installs files. The path getters create their folder as a side
 * effect and return the path as a string. getApkFilePath relies on getApkCacheDir ending in a
 * slash. installApk checks that the package exists and has the same signing certificates as the
 * running app before passing it to the system installer. Deletion walks folders depth first, so
 * each folder is emptied before it is removed.
 */
package com.oblalor.manga.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.oblalor.manga.base.App;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

public class FileUtils {

    /**
     * Builds the path of the cached update package for a version code. For example, code 12 gives
     * the cache folder followed by "acg12.apk".
     */
    public static String getApkFilePath(int versionCode) {

        File file = new File(FileUtils.getApkCacheDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        // This is checked again after mkdirs because mkdirs can fail. The toast shows the folder
        // path, but the path is still returned.
        if (!file.exists()) {
            ToastUtils.show(file.getAbsolutePath() + "文件夹不存在");
        }
        return FileUtils.getApkCacheDir() + "acg" + versionCode + ".apk";
    }

    public static void installApk(Context context, File apkFile) {
        if (!apkFile.exists() || apkFile.isDirectory()) {
            return;
        }
        // An archive that cannot be read or whose signers differ is silently ignored, so the
        // installer is never opened for it.
        if (!hasSameSignature(context, apkFile)) {
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the installer. The read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * The signer lists are compared as sets, so order and duplicates do not matter. The result is
     * false if either side has no signatures or the app's own package cannot be found.
     */
    private static boolean hasSameSignature(Context context, File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the text from the last dot, dot included. For example, "a.tar.gz" gives ".gz", while
     * "name." and "noext" both give "".
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null || fileName.length() <= 0) {
            return "";
        }

        int pointIndex = fileName.lastIndexOf('.');
        if ((pointIndex > -1) && (pointIndex < (fileName.length() - 1))) {
            return fileName.substring(pointIndex);
        }
        return "";
    }

    /**
     * Follows the first entry of each listing depth first. It returns the first file found, or
     * null as soon as a folder lists no entries.
     */
    public static File findFirstFile(File root) {
        File[] list = root.listFiles();
        if (list.length > 0) {
            File file = list[0];
            if (file.isFile()) {
                return file;
            } else {
                return findFirstFile(file);
            }
        } else {
            return null;
        }
    }

    public static String getLocalComicDir() {

        File dir;
        String sdcardPath = "";
        // If storage is not mounted, the path stays "" and that empty string is returned.
        if (isExternalStorageMounted()) {
            sdcardPath = Environment.getExternalStorageDirectory().toString() + File.separator + App.instance.getPackageName() + File.separator + "LocalComic/";
        }
        dir = new File(sdcardPath);


        if (!dir.exists()) {
            dir.mkdirs();
        }

        return sdcardPath;
    }

    public static String getAppStorageDir() {

        File dir;
        String sdcardPath = "";
        if (isExternalStorageMounted()) {
            sdcardPath = Environment.getExternalStorageDirectory().toString() + File.separator + App.instance.getPackageName();
        }
        dir = new File(sdcardPath);


        if (!dir.exists()) {
            dir.mkdirs();
        }

        return sdcardPath;
    }

    /**
     * Returns null when external storage is not mounted.
     */
    public static File createDownloadFile(String url) {

        File targetDir;
        if (isExternalStorageMounted()) {
            // The name is the current time in milliseconds plus the extension of the URL's last
            // segment, if it has one. The file itself is not created.
            String realUrl = new Date().getTime() + getFileExtension(url.substring(url.lastIndexOf("/") + 1));
            // The file goes in the Download folder at the external storage root.
            targetDir = new File(Environment.getExternalStorageDirectory().toString() + "/Download", realUrl);
            return targetDir;
        }
        return null;
    }

    /**
     * The returned path always ends in a slash, so callers can append a file name directly.
     */
    public static String getApkCacheDir() {
        String apkCacheDir;
        if (isExternalStorageMounted()) {
            apkCacheDir = App.getInstance().getExternalCacheDir().getAbsolutePath() + File.separator + "Cache/apk/";
        } else {
            // Without external storage this is a relative path, resolved against the process
            // working directory.
            apkCacheDir = "Cache/apk/";
        }

        File apkDir = new File(apkCacheDir);
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }

        return apkCacheDir;
    }

    /**
     * A missing path is ignored. A folder is removed with everything in it.
     */
    public static void deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Children are deleted before the folder itself, because File.delete fails on a non-empty
     * folder.
     */
    private static void deleteDirectory(File root) {
        if (root == null || !root.exists() || !root.isDirectory()) {
            return;
        }
        File[] files = root.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirectory(file);
            }
        }
        root.delete();
    }

    /**
     * Asks the media scanner to index the file at this path so it shows up in gallery-style apps.
     */
    public static void scanMediaFile(Context context, String path) {
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri uri = Uri.fromFile(f);
        i.setData(uri);
        context.sendBroadcast(i);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
