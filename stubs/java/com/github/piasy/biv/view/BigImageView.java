package com.github.piasy.biv.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.piasy.biv.BigImageViewer;

import java.io.File;

import unnamed.ImageLoader;

/**
 * Stand-in for BigImageViewer's view (library not served for the support library): loads the
 * image through BigImageViewer's loader, shows the file fitted in the view, then calls back.
 */
public class BigImageView extends FrameLayout {
    private final ImageView imageView;
    private ImageLoader.Callback callback;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The callback may be set after showImage: it is read when the load ends. */
    public void setImageLoaderCallback(ImageLoader.Callback callback) {
        this.callback = callback;
    }

    public void showImage(Uri uri) {
        BigImageViewer.imageLoader().loadImage(uri, new ImageLoader.Callback() {
            @Override
            public void onCacheHit(File image) {
                if (callback != null) callback.onCacheHit(image);
            }

            @Override
            public void onSuccess(File image) {
                Glide.with(imageView).load(image).into(imageView);
                if (callback != null) callback.onSuccess(image);
            }

            @Override
            public void onFail(Exception error) {
                if (callback != null) callback.onFail(error);
            }
        });
    }
}
