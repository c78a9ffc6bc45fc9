package com.oblalor.network.utils;

import android.util.Log;

/** Debug log of the network layer. */
public class Logger {

    public static void log(String message) {
        Log.d("network", String.valueOf(message));
    }
}
