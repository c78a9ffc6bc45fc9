/*
 * Fills a fixed row of three comic cells from a Random3Entity's list, showing as many comics as
 * the list holds and hiding the other cells. The change view forwards its taps to the listener
 * given to the constructor. Each visible cell is drawn by ComicGridBinder.bindComic, using a cover
 * size read once at construction. A tap on a cell opens that comic's detail screen.
 */
package com.oblalor.manga.adapter.itemBinder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.manga.R;
import com.oblalor.manga.entity.Random3Entity;
import com.oblalor.manga.ui.ComicDetailActivity;
import com.oblalor.manga.utils.ImageUtils;
import com.oblalor.network.entity.ComicInfo;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Three random comics of the library tab, with a button that asks for three others.
 */
public class Random3Binder extends ItemViewBinder<Random3Entity, Random3Binder.VH> {

    public interface OnRandom3ClickListener {
        void onRandom3Click();
    }

    private final Context mContext;
    /**
     * Must not be null, because the change view's click handler calls it without a check.
     */
    private final OnRandom3ClickListener listener;
    /**
     * Read once in the constructor and reused on every bind, so every cell in every row is given
     * the same size.
     */
    private final int[] coverSize;

    public Random3Binder(Context context, OnRandom3ClickListener listener) {
        this.mContext = context;
        this.listener = listener;
        this.coverSize = ImageUtils.getImageSize();
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.random3_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull Random3Entity item) {
        holder.mTvChange.setOnClickListener(v -> listener.onRandom3Click());
        List<ComicInfo> comics = item.getComicInfos();
        // The loop walks the three cells, not the list, so a longer list shows only its first
        // three comics. For example, two comics fill cells 0 and 1 and hide cell 2.
        for (int i = 0; i < holder.cells.length; i++) {
            View cell = holder.cells[i];
            // Until the comics arrive, and for a short answer, the empty cells stay hidden.
            if (comics == null || i >= comics.size()) {
                // INVISIBLE, rather than GONE, keeps the hidden cell's space, so the shown cells
                // stay in their places in the row.
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            final ComicInfo comic = comics.get(i);
            cell.setVisibility(View.VISIBLE);
            ComicGridBinder.bindComic(mContext, cell, comic, coverSize);
            // Set again on every bind so a recycled cell opens the comic it shows now; the lambda
            // captures this loop's comic.
            cell.setOnClickListener(v -> ComicDetailActivity.launch(mContext, comic.getId()));
        }
    }

    static class VH extends RecyclerView.ViewHolder {
        View mTvChange;
        View[] cells;

        VH(View itemView) {
            super(itemView);
            mTvChange = itemView.findViewById(R.id.tv_random_change);
            cells = new View[]{itemView.findViewById(R.id.comic_1), itemView.findViewById(R.id.comic_2),
                    itemView.findViewById(R.id.comic_3)};
        }
    }
}
