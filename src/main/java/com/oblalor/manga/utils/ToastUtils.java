package com.oblalor.manga.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.oblalor.manga.base.App;

/**
 * Toasts and log lines.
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

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
