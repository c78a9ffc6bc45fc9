/*
 * Binds a ComicInfo into a comic_cover_item cell through the static bindComic, which
 * ComicItemBinder also calls, so both share the sizing, cover loading and title. The cover size is
 * read once from ImageUtils at construction and reused for every cell. A tap first notifies the
 * optional callback and then opens the detail screen with the comic's id. A long press is consumed
 * only when a callback is set.
 */
package com.oblalor.manga.adapter.itemBinder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.ui.ComicDetailActivity;
import com.oblalor.manga.utils.ImageUtils;
import com.oblalor.network.entity.ComicInfo;

import me.drakeet.multitype.ItemViewBinder;

import unnamed.OnComicItemListener;

/**
 * One cover of a three-column comic grid; a tap opens the comic's detail page.
 */
public class ComicGridBinder extends ItemViewBinder<ComicInfo, ComicGridBinder.VH> {
    private final Context mContext;
    private final int[] coverSize;
    /**
     * Optional and may stay null; both click handlers check it at the time of the tap.
     */
    private OnComicItemListener callback;

    public ComicGridBinder(Context context) {
        this.mContext = context;
        // Kept as {width, height}; the same array goes to every bindComic call.
        this.coverSize = ImageUtils.getImageSize();
    }

    public void setCallback(OnComicItemListener callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.comic_cover_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull final ComicInfo item) {
        bindComic(mContext, holder.itemView, item, coverSize);
        // Listeners are set on every bind so a recycled cell acts on the comic it shows now, not
        // the one it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (callback != null) callback.onItemClick();
            ComicDetailActivity.launch(mContext, item.getId());
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (callback != null) callback.onItemLongClick();
            // Returning false when no callback is set leaves the long press unconsumed, so the
            // view's default handling still runs.
            return callback != null;
        });
    }

    /**
     * Fills a comic_cover_item cell: the cover sized {width, height} in pixels, and the title.
     */
    public static void bindComic(Context context, View cell, ComicInfo comic, int[] size) {
        ImageView cover = cell.findViewById(R.id.iv_cover);
        // The layout params are changed in place and set back, so the cover takes the new size
        // before the image is loaded into it.
        ViewGroup.LayoutParams params = cover.getLayoutParams();
        params.width = size[0];
        params.height = size[1];
        cover.setLayoutParams(params);
        // The same width and height go into the URL and the placeholder, so the request and the
        // placeholder match the cell size.
        String url = ImageUtils.getCoverUrl(comic, size[0], size[1]);
        ImageUtils.loadDrawable(context, comic.getProvider(), url)
                .apply(ImageUtils.getSizedPlaceholder(size[0], size[1]))
                .into(cover);
        ((TextView) cell.findViewById(R.id.tv_title)).setText(comic.getTitle());
    }

    static class VH extends RecyclerView.ViewHolder {
        VH(View itemView) {
            super(itemView);
        }
    }
}
