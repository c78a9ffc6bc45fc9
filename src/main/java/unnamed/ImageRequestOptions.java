package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Glide request options whose chained calls keep this type.
 */
public class ImageRequestOptions extends BaseRequestOptions<ImageRequestOptions> {

    public static ImageRequestOptions create() {
        return new ImageRequestOptions();
    }

    public static ImageRequestOptions defaultOptions() {
        return create();
    }

    public static ImageRequestOptions of(@DrawableRes int placeholder) {
        return create().placeholder(placeholder);
    }

    public static ImageRequestOptions getOptions(Transformation<Bitmap> transformation) {
        return create().transform(transformation);
    }
}
