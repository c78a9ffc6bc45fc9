/*
 * Binds upload items, both archive files and extracted folders, to local_file_item rows. The
 * caller owns the selectedItems list and reads it back; this binder only checks it to tick each
 * row's box. In normal mode a tap reports a click, in edit mode a selection. The mode is read when
 * the tap happens, but the checkbox shows or hides only on rebind, so the caller must refresh the
 * list after setEditMode.
 */
package com.oblalor.manga.adapter.itemBinder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblalor.manga.R;
import com.oblalor.network.uploader.UploadItem;

import java.io.File;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import com.bumptech.glide.request.RequestOptions;

/**
 * One transferred archive or extracted comic folder. A tap hands the item to the listener as a
 * click, or in edit mode as a selection.
 */
public class LocalFileBinder extends ItemViewBinder<UploadItem, LocalFileBinder.VH> {

    /**
     * Both methods get the tapped item; which one fires depends on the edit mode at the time of
     * the tap.
     */
    public interface OnFileActionListener {
        void onFileClick(UploadItem entity);

        void onFileSelect(UploadItem entity);
    }

    private final Context mContext;
    /**
     * Owned by the caller and checked with contains, so UploadItem's equals decides which rows
     * show as ticked.
     */
    private final List<UploadItem> selectedItems;
    private final OnFileActionListener listener;
    private boolean editMode = false;

    public LocalFileBinder(Context context, List<UploadItem> selectedItems, OnFileActionListener listener) {
        this.mContext = context;
        this.selectedItems = selectedItems;
        this.listener = listener;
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
        return new VH(inflater.inflate(R.layout.local_file_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull final UploadItem item) {
        // Archives show the placeholder; a comic folder shows its first page when it has one.
        if (item.isFile() || TextUtils.isEmpty(item.getCoverPath())) {
            // Clearing cancels any earlier Glide load into this recycled view, so a late load
            // cannot replace the placeholder.
            Glide.with(mContext).clear(holder.mIvCover);
            holder.mIvCover.setImageResource(R.drawable.ic_placeholder_1);
        } else {
            // Loads from the local file path. The placeholder shows until the image is ready, and
            // centerCrop fills the view.
            Glide.with(mContext).load(new File(item.getCoverPath()))
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_1).centerCrop())
                    .into(holder.mIvCover);
        }
        holder.mTvName.setText(item.getName());
        // Only archives show a size; folders get empty text so a recycled row does not keep an old
        // size.
        holder.mTvSize.setText(item.isFile() ? item.getSize() : "");
        holder.mCbSelect.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Set on each bind because rows are recycled.
        holder.mCbSelect.setChecked(selectedItems.contains(item));
        holder.itemView.setOnClickListener(v -> {
            if (editMode) {
                listener.onFileSelect(item);
            } else {
                listener.onFileClick(item);
            }
        });
    }

    static class VH extends RecyclerView.ViewHolder {
        ImageView mIvCover;
        TextView mTvName;
        TextView mTvSize;
        CheckBox mCbSelect;

        VH(View itemView) {
            super(itemView);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvSize = itemView.findViewById(R.id.tv_size);
            mCbSelect = itemView.findViewById(R.id.cb_select);
        }
    }
}
