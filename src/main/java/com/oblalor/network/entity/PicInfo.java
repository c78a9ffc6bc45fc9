package com.oblalor.network.entity;

/** The picked picture of picselector under the name PicListView uses. */
public class PicInfo extends com.joeys.picselector.Entity.PicInfo {

    public PicInfo(String path) {
        super(path);
    }
}
