package com.oblalor.manga.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.oblalor.manga.base.App;

/**
 * Toasts and log lines. Every toast name reaches toast(); the debug names only log.
 */
public class ToastUtils {
    private static final String TAG = "manga";

    /**
     * Shown at once on the main thread; from another thread it is posted there. Empty texts show
     * nothing.
     */
    private static void toast(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) return;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getInstance(), msg, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void show(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public static void showToast(String msg) { show(msg); }

    public static void showMessage(String msg) { show(msg); }

    public static void showError(String msg) { show(msg); }

    public static void showErrorMessage(String msg) { show(msg); }

    public static void showErrorToast(String msg) { show(msg); }

    public static void showSuccess(String msg) { show(msg); }

    public static void showInfo(String msg) { show(msg); }

    public static void showInfoToast(String msg) { show(msg); }

    public static void showTip(String msg) { show(msg); }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logTime(String msg) { log(msg); }

    public static void showDebug(String msg) { log(msg); }

    public static void showDebugMessage(String msg) { log(msg); }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
