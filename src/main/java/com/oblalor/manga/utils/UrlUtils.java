package com.oblalor.manga.utils;

public class UrlUtils {

    /** The client sent with account calls: the same device description as a Facebook login. */
    public static String getClientId() {
        return DeviceUtils.getDeviceInfo();
    }
}
