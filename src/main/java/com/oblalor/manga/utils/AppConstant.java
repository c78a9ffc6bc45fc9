package com.oblalor.manga.utils;

/**
 * Server addresses. All follow the "manga.server" system property (a URL with a trailing slash),
 * read on every call; see the README.
 */
public class AppConstant {
    /** Requested image sizes are the view sizes times this factor. */
    public static final float IMAGE_SCALE = 1.0f;

    private static String s3EndPoint;

    public static String getServerUrl() {
        return System.getProperty("manga.server", "http://localhost:8080/");
    }

    public static String getApiBaseUrl() {
        return getServerUrl() + "api/";
    }

    /** No trailing slash: callers append the path. */
    public static String getImageHost() {
        return getServerUrl() + "img";
    }

    public static String getCoverDir() {
        return getImageHost() + "/cover";
    }

    public static String getDefaultImageUrl() {
        return getServerUrl();
    }

    /** The picture proxy address that SplashActivity stores from the server settings. */
    public static String getPicProxyUrl() {
        return SettingsPrefs.getStringPref("ppu");
    }

    public static String getS3EndPoint() {
        return s3EndPoint != null ? s3EndPoint : getServerUrl();
    }

    public static void setS3EndPoint(String endPoint) {
        s3EndPoint = endPoint;
    }
}
