package com.oblalor.network.entity;

/** A picture record (path of a picked or uploaded picture). */
public class PicInfo {
    private String path;

    public String getPath() {
        return path;
    }
}
