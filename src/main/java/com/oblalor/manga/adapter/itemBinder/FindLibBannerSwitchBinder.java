/*
 * Draws a two-segment switch whose look follows the binder's own isAdult flag, not the bound
 * entity. A tap on the other segment flips the flag and tells the listener; the segments repaint
 * only when the row is bound again. The flag starts false, so the all-ages side is shown as chosen
 * at first.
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
import com.oblalor.manga.entity.FindLibBannerSwitchEntity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Two-way switch between the all-ages and the adults index list of the library tab.
 */
public class FindLibBannerSwitchBinder extends ItemViewBinder<FindLibBannerSwitchEntity, FindLibBannerSwitchBinder.VH> {

    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean isAdult);
    }

    private final Context mContext;
    private final OnSwitchChangeListener listener;
    /**
     * A single flag for every row this binder binds.
     */
    private boolean isAdult = false;

    public FindLibBannerSwitchBinder(Context context, OnSwitchChangeListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.lib_banner_switch_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull FindLibBannerSwitchEntity item) {
        // One side gets a "check" background and the other a "white" one, so exactly one side is
        // marked: with isAdult false, left_round_check and right_round_white.
        holder.mTvAll.setBackgroundResource(isAdult ? R.drawable.left_round_white : R.drawable.left_round_check);
        holder.mTvAdult.setBackgroundResource(isAdult ? R.drawable.right_round_check : R.drawable.right_round_white);
        // Text colors swap the same way: the chosen side's text is text_black_dark and the other
        // side's is text_primary.
        holder.mTvAll.setTextColor(mContext.getResources().getColor(isAdult ? R.color.text_primary : R.color.text_black_dark));
        holder.mTvAdult.setTextColor(mContext.getResources().getColor(isAdult ? R.color.text_black_dark : R.color.text_primary));
        holder.mTvAll.setOnClickListener(v -> select(false));
        holder.mTvAdult.setOnClickListener(v -> select(true));
    }

    /**
     * Tapping the side already chosen does nothing.
     */
    private void select(boolean adult) {
        if (adult == isAdult) return;
        // Set before the callback, so a rebind triggered by the callback draws the new side.
        isAdult = adult;
        listener.onSwitchChanged(adult);
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView mTvAll;
        TextView mTvAdult;

        VH(View itemView) {
            super(itemView);
            mTvAll = itemView.findViewById(R.id.tv_switch_all);
            mTvAdult = itemView.findViewById(R.id.tv_switch_adult);
        }
    }
}
