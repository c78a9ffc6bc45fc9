/*
 * Binds read-history entries to comic_history_item rows with cover, title and chapter name. The
 * edit-mode flag lives here, but the selection list belongs to the caller: it is only read here to
 * tick each row's box, and any change to it happens in the caller's onSelect handler. setEditMode
 * changes a row only when that row is bound again, so the caller must refresh the list after
 * switching modes.
 */
package com.oblalor.manga.adapter.itemBinder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.ui.ComicDetailActivity;
import com.oblalor.manga.utils.ImageUtils;
import com.oblalor.network.entity.ComicReadHistoryInfo;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One read-history row. A tap opens the comic, or in edit mode selects the row.
 */
public class ComicHistoryBinder extends ItemViewBinder<ComicReadHistoryInfo, ComicHistoryBinder.VH> {

    /**
     * Receives the tapped row in edit mode; adding it to or removing it from the selection is up
     * to the implementation.
     */
    public interface OnHistorySelectListener {
        void onSelect(ComicReadHistoryInfo info);
    }

    private final Context mContext;
    private final OnHistorySelectListener listener;
    /**
     * Owned by the caller and checked with contains, so ComicReadHistoryInfo's equals decides
     * which rows show as selected.
     */
    private final List<ComicReadHistoryInfo> selectedItems;
    private boolean editMode = false;

    public ComicHistoryBinder(Context context, OnHistorySelectListener listener, List<ComicReadHistoryInfo> selectedItems) {
        this.mContext = context;
        this.listener = listener;
        this.selectedItems = selectedItems;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.comic_history_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull final ComicReadHistoryInfo item) {
        // Uses the cover size declared in the layout, so the image URL and the small placeholder
        // match the view.
        int width = holder.mIvCover.getLayoutParams().width;
        int height = holder.mIvCover.getLayoutParams().height;
        ImageUtils.loadDrawable(mContext, item.getProvider(), ImageUtils.buildImageUrl(item.getCover(), width, height))
                .apply(ImageUtils.getSizedPlaceholderSmall(width, height))
                .into(holder.mIvCover);
        holder.mTvTitle.setText(item.getTitle());
        holder.mTvChapter.setText(item.getChapter_name());
        holder.mCbSelect.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Set on every bind because rows are recycled; a row reused from a selected item would
        // otherwise keep its tick.
        holder.mCbSelect.setChecked(selectedItems.contains(item));
        // editMode is read when the tap happens, not at bind time, so a tap follows the current
        // mode even before the rows are rebound.
        holder.itemView.setOnClickListener(v -> {
            if (editMode) {
                listener.onSelect(item);
            } else {
                // History entries carry the comic's id as book_id.
                ComicDetailActivity.launch(mContext, item.getBook_id());
            }
        });
    }

    static class VH extends RecyclerView.ViewHolder {
        ImageView mIvCover;
        TextView mTvTitle;
        TextView mTvChapter;
        CheckBox mCbSelect;

        VH(View itemView) {
            super(itemView);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvChapter = itemView.findViewById(R.id.tv_chapter);
            mCbSelect = itemView.findViewById(R.id.cb_select);
        }
    }
}
