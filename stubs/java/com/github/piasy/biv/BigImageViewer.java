package com.github.piasy.biv;

import unnamed.ImageLoader;

/**
 * Stand-in for BigImageViewer's setup (library not served for the support library): holds the
 * loader that every BigImageView uses.
 */
public class BigImageViewer {
    private static ImageLoader imageLoader;

    public static void initialize(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader imageLoader() {
        if (imageLoader == null) throw new IllegalStateException("BigImageViewer.initialize was not called");
        return imageLoader;
    }
}
