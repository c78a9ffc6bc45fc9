package com.oblalor.manga.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

/**
 * Banner ad slot. The ad service is a stand-in here (com.google.android.gms.ads) that serves no
 * banners, so the listener is never told of a loaded ad and the slot stays as the layout has it.
 */
public class BannerAdview extends FrameLayout {

    private AdListener adListener;

    public BannerAdview(Context context) {
        this(context, null);
    }

    public BannerAdview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
