package com.google.android.gms.ads;

import android.content.Context;

import unnamed.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads' entry point (an ad service, not rebuilt here).
 */
public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
