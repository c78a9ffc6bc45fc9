/*
 * Binds a server genre to a chip labelled in the UI language. A tap opens TagsActivity through one
 * of two entry points, picked by the isH flag fixed at construction. Both get the shown name as
 * title, an empty second text, the English name as tag and the same big genre icon.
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
import com.oblalor.manga.ui.TagsActivity;
import com.oblalor.manga.utils.PreferenceUtils;
import com.oblalor.network.entity.GenresUploadEntity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One server genre as a chip; tapping it lists the genre's comics. Adult genres (isH) open the
 * tag-entry list, the others the tag list.
 */
public class Genres1Binder extends ItemViewBinder<GenresUploadEntity, Genres1Binder.VH> {
    private final Context mContext;
    private final boolean isH;

    public Genres1Binder(Context context, boolean isH) {
        this.mContext = context;
        this.isH = isH;
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.genres1_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull final GenresUploadEntity item) {
        // Language 1 means English. The name is final so the click lambda can use it.
        final String name = PreferenceUtils.getUiLanguage(mContext) == 1 ? item.getName_en() : item.getName_zh();
        holder.mTvName.setText(name);
        holder.mTvName.setOnClickListener(v -> {
            if (isH) {
                // The English name is the key passed, so the list does not depend on the UI
                // language.
                TagsActivity.startTagEntryActivity(mContext, name, "", item.getName_en(), R.drawable.ic_genres_big);
            } else {
                TagsActivity.startTagActivity(mContext, name, "", item.getName_en(), R.drawable.ic_genres_big);
            }
        });
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView mTvName;

        VH(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_genre_name);
        }
    }
}
