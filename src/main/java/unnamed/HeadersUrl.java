package unnamed;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image URL that Glide requests with the given headers.
 */
public class HeadersUrl extends GlideUrl {

    public HeadersUrl(String url, Headers headers) {
        super(url, headers);
    }
}
