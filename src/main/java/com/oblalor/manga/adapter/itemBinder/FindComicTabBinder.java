/*
 * Binds genre tabs that are labelled in the UI language but identified by their English name. One
 * field holds the chosen English name for all tabs; a tap on another tab stores the new name and
 * reports it to the listener. Colors change only on the next bind, so the caller must refresh the
 * list for the highlight to move.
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
import com.oblalor.manga.utils.PreferenceUtils;
import com.oblalor.network.entity.GenresUploadEntity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One genre tab of the genres screen. The chosen tab is drawn highlighted; the first one, "All",
 * is chosen at the start.
 */
public class FindComicTabBinder extends ItemViewBinder<GenresUploadEntity, FindComicTabBinder.VH> {

    public interface OnGenreSelectListener {
        void onGenreSelected(String genre);
    }

    private final Context mContext;
    private final OnGenreSelectListener listener;
    /**
     * Compared with getName_en, so the "All" entry must have that English name to start
     * highlighted.
     */
    private String selected = "All";

    public FindComicTabBinder(Context context, OnGenreSelectListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.find_comic_tab_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull final GenresUploadEntity item) {
        // Language 1 shows the English name, any other the Chinese one, as LandBinder does.
        holder.mTvTab.setText(PreferenceUtils.getUiLanguage(mContext) == 1 ? item.getName_en() : item.getName_zh());
        // Selection matches on the English name, whatever language is shown.
        boolean isSelected = selected.equals(item.getName_en());
        holder.mTvTab.setTextColor(mContext.getResources().getColor(isSelected ? R.color.text_primary : R.color.text_primary_light));
        holder.mTvTab.setOnClickListener(v -> {
            // A tap on the tab already chosen does nothing and fires no callback.
            if (selected.equals(item.getName_en())) return;
            selected = item.getName_en();
            listener.onGenreSelected(selected);
        });
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView mTvTab;

        VH(View itemView) {
            super(itemView);
            mTvTab = itemView.findViewById(R.id.tv_tab);
        }
    }
}
