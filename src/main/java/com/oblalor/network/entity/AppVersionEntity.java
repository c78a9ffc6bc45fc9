package com.oblalor.network.entity;

/** The latest app version the server offers (server JSON). */
public class AppVersionEntity {
    private int versionCode;
    private String versionName;
    private String d_url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getD_url() {
        return d_url;
    }
}
