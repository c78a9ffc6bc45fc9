/*
 * Multitype item binder that shows a Category2Entity's title in a category_title_item row; it
 * keeps no state between binds.
 */
package com.oblalor.manga.adapter.itemBinder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.entity.wrapper.Category2Entity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A section title spanning the whole row of the categories list.
 */
public class Category2Binder extends ItemViewBinder<Category2Entity, Category2Binder.VH> {
    public Category2Binder(Context context) {
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching, since the RecyclerView adds the row to the parent itself.
        return new VH(inflater.inflate(R.layout.category_title_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull Category2Entity item) {
        holder.mTvTitle.setText(item.getTitle());
    }

    /**
     * Holds the title view, found once when the row is created.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView mTvTitle;

        VH(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_category_title);
        }
    }
}
