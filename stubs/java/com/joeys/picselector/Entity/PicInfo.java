package com.joeys.picselector.Entity;

/**
 * Stand-in for picselector's picked picture (library not served): a picture file's path.
 */
public class PicInfo {
    private final String path;

    public PicInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
