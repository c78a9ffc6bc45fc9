package com.joeys.wifitransfer;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the Wi-Fi transfer library (not served): keeps the folder that received files
 * land in, external storage/&lt;package&gt;/WifiTransfer, made on init.
 */
public class WifiTransfer {
    public static File rootDir;

    public static void init(String packageName) {
        rootDir = new File(Environment.getExternalStorageDirectory(), packageName + File.separator + "WifiTransfer");
        rootDir.mkdirs();
    }
}
