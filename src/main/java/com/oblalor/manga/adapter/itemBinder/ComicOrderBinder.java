/*
 * Draws a sort bar whose two options are colored by the binder's current sortOrder and forwards
 * changes to OnOrderListener. The binder keeps the current order itself: changeOrder stores it
 * before notifying but does not redraw, so the highlight moves only when the row is bound again.
 * The first-comic button only forwards to onFirstClick.
 */
package com.oblalor.manga.adapter.itemBinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.entity.ComicOrderEntity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Sort bar above a comic grid: latest or most viewed first, and a button that opens the first
 * comic for reading.
 */
public class ComicOrderBinder extends ItemViewBinder<ComicOrderEntity, ComicOrderBinder.VH> {
    /**
     * These exact strings are passed to onOrderChanged and compared with the starting order given
     * to the constructor.
     */
    public static final String ORDER_UPDATE = "s_update_time desc";
    public static final String ORDER_VIEWS = "views desc";

    public interface OnOrderListener {
        void onOrderChanged(String sort);

        void onFirstClick();
    }

    private final OnOrderListener listener;
    /**
     * A starting value that matches neither constant leaves both options in the normal color until
     * one is picked.
     */
    private String sortOrder;

    public ComicOrderBinder(OnOrderListener listener, String sortOrder) {
        this.listener = listener;
        this.sortOrder = sortOrder;
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.comic_order_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull final VH holder, @NonNull ComicOrderEntity item) {
        int selected = holder.itemView.getResources().getColor(R.color.text_primary);
        int normal = holder.itemView.getResources().getColor(R.color.text_primary_light);
        // Example: with sortOrder "views desc", the update label gets text_primary_light and the
        // views label gets text_primary.
        holder.mTvUpdate.setTextColor(ORDER_UPDATE.equals(sortOrder) ? selected : normal);
        holder.mTvViews.setTextColor(ORDER_VIEWS.equals(sortOrder) ? selected : normal);
        holder.mTvUpdate.setOnClickListener(v -> changeOrder(ORDER_UPDATE));
        holder.mTvViews.setOnClickListener(v -> changeOrder(ORDER_VIEWS));
        holder.mTvFirst.setOnClickListener(v -> listener.onFirstClick());
    }

    /**
     * Picking the order already in use reloads nothing.
     */
    private void changeOrder(String sort) {
        if (sort.equals(sortOrder)) return;
        // Stored before the listener is called, so a rebind triggered by the listener already sees
        // the new order.
        sortOrder = sort;
        listener.onOrderChanged(sort);
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView mTvUpdate;
        TextView mTvViews;
        TextView mTvFirst;

        VH(View itemView) {
            super(itemView);
            mTvUpdate = itemView.findViewById(R.id.tv_order_update);
            mTvViews = itemView.findViewById(R.id.tv_order_views);
            mTvFirst = itemView.findViewById(R.id.tv_order_first);
        }
    }
}
