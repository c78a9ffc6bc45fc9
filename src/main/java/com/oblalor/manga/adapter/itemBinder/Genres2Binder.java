/*
 * Binds a row entity holding up to two built-in genres into the two fixed cells of genres2_item. A
 * cell past the end of the list is hidden but keeps its space. Each cell that is shown gets an
 * icon, title and description, and a tap that opens the genre's collection with its tag and
 * background.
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
import com.oblalor.manga.entity.GenresEntity;
import com.oblalor.manga.entity.wrapper.Genres2Entity;
import com.oblalor.manga.ui.TagsActivity;
import com.oblalor.manga.utils.DensityUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A row of two built-in genres; tapping one opens its comic collection.
 */
public class Genres2Binder extends ItemViewBinder<Genres2Entity, Genres2Binder.VH> {
    private final Context mContext;

    public Genres2Binder(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.genres2_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull Genres2Entity item) {
        // The first row of the block keeps a wider gap above it.
        int top = DensityUtils.dp2px(mContext, item.isFirst() ? 16F : 4F);
        // Only the top padding changes; the other three sides keep their current values. Example:
        // a first row gets 16dp on top, every other row 4dp.
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(), top, holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        // The loop runs over the two cells, so genres beyond the second are not shown.
        for (int i = 0; i < holder.cells.length; i++) {
            View cell = holder.cells[i];
            if (i >= item.getGenres().size()) {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a row with one genre
                // lays out like a full row.
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            final GenresEntity genre = item.getGenres().get(i);
            // Made visible again because a recycled row may have had this cell hidden.
            cell.setVisibility(View.VISIBLE);
            ((ImageView) cell.findViewById(R.id.iv_genre)).setImageResource(genre.getIcon());
            ((TextView) cell.findViewById(R.id.tv_genre_title)).setText(genre.getTitle());
            ((TextView) cell.findViewById(R.id.tv_genre_desp)).setText(genre.getDesp());
            // Set on each bind, capturing the genre now shown in this cell.
            cell.setOnClickListener(v -> TagsActivity.startCollectionActivity(mContext, genre.getTitle(),
                    genre.getDesp(), genre.getTag(), genre.getBackground()));
        }
    }

    static class VH extends RecyclerView.ViewHolder {
        View[] cells;

        VH(View itemView) {
            super(itemView);
            // Index 0 is the left cell and gets the list's first genre.
            cells = new View[]{itemView.findViewById(R.id.genre_left), itemView.findViewById(R.id.genre_right)};
        }
    }
}
