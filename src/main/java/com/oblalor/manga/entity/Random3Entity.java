package com.oblalor.manga.entity;

import com.oblalor.network.entity.ComicInfo;

import java.util.List;

/**
 * Row of three random comics on the library tab.
 */
public class Random3Entity {
    private List<ComicInfo> comicInfos;

    public List<ComicInfo> getComicInfos() {
        return comicInfos;
    }

    public void setComicInfos(List<ComicInfo> comicInfos) {
        this.comicInfos = comicInfos;
    }
}
