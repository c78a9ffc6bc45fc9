package com.oblalor.manga.utils;

public class AdConfig {

    /** The ad unit of the rewarded video (the ad service's stand-in in stubs/ takes any). */
    public static String getRewardVideoId() {
        return "reward_video";
    }
}
