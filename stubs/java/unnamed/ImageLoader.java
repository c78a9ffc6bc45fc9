package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * Stand-in for BigImageViewer's image loader type (library not served for the support library):
 * fetches an image to a local file and calls back.
 */
public interface ImageLoader {

    void loadImage(Uri uri, Callback callback);

    interface Callback {
        void onCacheHit(File image);

        void onSuccess(File image);

        void onFail(Exception error);
    }
}
