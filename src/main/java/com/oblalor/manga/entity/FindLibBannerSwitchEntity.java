package com.oblalor.manga.entity;

/**
 * Marker row for the all-ages / adults switch of the library tab; FindLibBannerSwitchBinder draws it.
 */
public class FindLibBannerSwitchEntity {
}
