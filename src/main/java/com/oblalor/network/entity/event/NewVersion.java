/*
 * Plain holder with setters for a version code, a version name and a local flag, and getters for
 * the code and name. Nothing is checked, so a zero code or a null name passes through unchanged.
 */
package com.oblalor.network.entity.event;

/** Posted by UpdateService when the server offers a newer version. */
public class NewVersion {
    private boolean local;
    private int versionCode;
    private String versionName;

    public void setLocal(boolean local) {
        this.local = local;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
