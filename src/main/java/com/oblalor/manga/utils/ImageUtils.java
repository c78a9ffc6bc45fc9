/*
 * Builds Glide requests and options for comic covers and works out cover URLs and sizes. Requests
 * for provider 4 are wrapped in a GlideUrl that carries the shared Referer header, and other
 * providers load the plain string. Options and URLs scale the requested sizes by
 * AppConstant.IMAGE_SCALE. getImageSize supplies the three-column grid size that the placeholder
 * options use.
 */
package com.oblalor.manga.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.oblalor.manga.R;
import com.oblalor.manga.base.App;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.IndexListBean;
import com.oblalor.network.utils.ProviderUtils;

import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;

public class ImageUtils {

    /**
     * A single header set, built once and shared by every provider-4 request.
     */
    private static Headers headers = new LazyHeaders.Builder()
            .addHeader("Referer", "http://imgsmall.dmzj.com/")
            .build();

    /**
     * The int and long overloads do the same thing. Only provider 4 gets the Referer header.
     */
    public static RequestBuilder<Bitmap> loadBitmap(Context context, int provider, String cover) {
        return Glide.with(context).asBitmap().load((provider == 4) ? new GlideUrl(cover, headers) : cover);
    }

    public static RequestBuilder<Bitmap> loadBitmap(Context context, long provider, String cover) {
        return Glide.with(context).asBitmap().load((provider == 4) ? new GlideUrl(cover, headers) : cover);
    }

    public static RequestBuilder<Drawable> loadDrawable(Context context, int provider, String cover) {
        return Glide.with(context).asDrawable().load((provider == 4) ? new GlideUrl(cover, headers) : cover);
    }

    public static RequestBuilder<Drawable> loadDrawable(Context context, long provider, String cover) {
        return Glide.with(context).asDrawable().load((provider == 4) ? new GlideUrl(cover, headers) : cover);
    }

    /**
     * Expects size[0] as width and size[1] as height, as returned by getImageSize. Each is scaled
     * and truncated to int.
     */
    public static RequestOptions getPlaceholderBySize(int[] size) {
        return RequestOptions.placeholderOf(R.drawable.ic_placeholder_3)
                .centerCrop()
                .error(R.drawable.ic_placeholder_3)
                .override((int) (size[0] * AppConstant.IMAGE_SCALE), (int) (size[1] * AppConstant.IMAGE_SCALE));
    }

    public static RequestOptions getSizedPlaceholder(int width, int height) {
        return RequestOptions.placeholderOf(R.drawable.ic_placeholder_3)
                .centerCrop()
                .error(R.drawable.ic_placeholder_3)
                .override((int) (width * AppConstant.IMAGE_SCALE), (int) (height * AppConstant.IMAGE_SCALE));
    }

    public static RequestOptions getSizedPlaceholderAlt(int width, int height) {
        return RequestOptions.placeholderOf(R.drawable.ic_placeholder_2)
                .centerCrop()
                .override((int) (width * AppConstant.IMAGE_SCALE), (int) (height * AppConstant.IMAGE_SCALE));
    }

    public static RequestOptions getSizedPlaceholderSmall(int width, int height) {
        return RequestOptions.placeholderOf(R.drawable.ic_placeholder_1)
                .centerCrop()
                .override((int) (width * AppConstant.IMAGE_SCALE), (int) (height * AppConstant.IMAGE_SCALE));
    }

    /**
     * Covers from direct providers are returned unchanged. All other covers get the scaled size
     * appended and are resolved against the image host.
     */
    public static String getCoverUrl(IndexListBean bean, int width, int height) {
        if (ProviderUtils.isDirectProvider(bean.getProvider())) {
            return bean.getCover();
        }
        width *= AppConstant.IMAGE_SCALE;
        height *= AppConstant.IMAGE_SCALE;
        return ImageUtils.buildImageUrl(bean.getCover(), width, height);
    }

    public static String getCoverUrl(ComicInfo comicInfo, int width, int height) {
        // For direct providers the ComicInfo variant returns the source cover, not the regular
        // cover.
        if (ProviderUtils.isDirectProvider((int) comicInfo.getProvider())) {
            return comicInfo.getSource_cover();
        }
        width *= AppConstant.IMAGE_SCALE;
        height *= AppConstant.IMAGE_SCALE;
        return ImageUtils.buildImageUrl(comicInfo.getCover(), width, height);
    }

    /**
     * Requests a square 48dp thumbnail.
     */
    public static String getResizedUrl(String cover) {
        int sz = DensityUtils.dp2px(App.instance, 48.0F);
        return ImageUtils.buildImageUrl(cover, sz, sz);
    }

    public static String buildImageUrl(String cover, int width, int height) {
        if (TextUtils.isEmpty(cover)) return "";

        // GIFs are never resized and only get the host prefix.
        if (cover.endsWith(".gif")) {
            return cover.startsWith("/") ?
                    AppConstant.getImageHost() + cover :
                    AppConstant.getImageHost() + "/" + cover;
        }

        // When the wide-reader setting is on, the size goes before the last dot. For example,
        // "a/b.jpg" at 100 by 140 becomes "a/b_100x140.jpg", and then the host is prefixed.
        if (SettingsPrefs.isReaderWide() && cover.lastIndexOf(".") > -1) {
            cover = cover.substring(0, cover.lastIndexOf(".")) + "_" + width + "x" + height + cover.substring(cover.lastIndexOf("."));
        }
        // A slash is added only when the cover does not already start with one, so there is
        // exactly one slash after the host.
        return cover.startsWith("/") ?
                AppConstant.getImageHost() + cover :
                AppConstant.getImageHost() + "/" + cover;
    }

    /**
     * Treats null, an empty string, or a URI without an encoded path as empty.
     */
    public static boolean isEmptyUrl(String cover) {
        if (TextUtils.isEmpty(cover)) {
            return true;
        }

        Uri uri = Uri.parse(cover);
        if (TextUtils.isEmpty(uri.getEncodedPath())) {
            return true;
        }

        return false;
    }

    /** The cover's placeholder options at the grid cover size; provider and url are not needed. */
    public static RequestOptions getCoverPlaceholderOptions(Context context, long provider, String url) {
        return getPlaceholderBySize(getImageSize());
    }

    /**
     * Returns the same options as the cover placeholder.
     */
    public static RequestOptions getBlurOptions(Context context, long provider, String url) {
        return getCoverPlaceholderOptions(context, provider, url);
    }

    /**
     * @return {width, height}
     */
    public static int[] getImageSize() {
        // The screen width minus a 36dp margin is split into three columns, and height is width
        // times 1.4. For example, if the screen is 1080px and 36dp is 108px, then 972/3 gives
        // width 324 and height 453.
        int width = DensityUtils.getScreenWidth(App.instance) - DensityUtils.dp2px(App.instance, 36.0F);
        width = width / 3;
        int height = (int) (width * 1.4);

        return new int[]{width, height};
    }


}
