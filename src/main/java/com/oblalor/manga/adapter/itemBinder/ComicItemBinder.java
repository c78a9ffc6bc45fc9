/*
 * Binds comics as cover cells for a horizontal row, reusing ComicGridBinder.bindComic for the
 * size, cover and title. A tapped comic is handed to the listener instead of the binder opening a
 * screen itself. The cover size is read once at construction.
 */
package com.oblalor.manga.adapter.itemBinder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.manga.R;
import com.oblalor.manga.utils.ImageUtils;
import com.oblalor.network.entity.ComicInfo;

import me.drakeet.multitype.ItemViewBinder;

import unnamed.OnComicClickListener;

/**
 * One cover of a horizontal comic row; a tap is handed to the listener.
 */
public class ComicItemBinder extends ItemViewBinder<ComicInfo, ComicItemBinder.VH> {
    private final Context mContext;
    /**
     * Required: the click handler calls it without a null check.
     */
    private final OnComicClickListener listener;
    private final int[] coverSize;

    public ComicItemBinder(Context context, OnComicClickListener listener) {
        this.mContext = context;
        this.listener = listener;
        this.coverSize = ImageUtils.getImageSize();
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.comic_cover_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull final ComicInfo item) {
        ComicGridBinder.bindComic(mContext, holder.itemView, item, coverSize);
        // Set on each bind so the listener gets the comic that is in this cell now.
        holder.itemView.setOnClickListener(v -> listener.onComicClick(item));
    }

    static class VH extends RecyclerView.ViewHolder {
        VH(View itemView) {
            super(itemView);
        }
    }
}
