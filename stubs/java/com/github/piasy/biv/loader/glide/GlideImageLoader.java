package com.github.piasy.biv.loader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import unnamed.ImageLoader;

/**
 * Stand-in for BigImageViewer's Glide loader (library not served for the support library):
 * downloads the image into Glide's disk cache and hands back the cached file on the main thread.
 */
public class GlideImageLoader implements ImageLoader {
    private final Context context;

    private GlideImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void loadImage(Uri uri, final Callback callback) {
        Glide.with(context).downloadOnly().load(uri).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                callback.onSuccess(file);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onFail(new Exception("image load failed"));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
