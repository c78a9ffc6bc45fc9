/*
 * Binds the library tab header from two sources: the last read comic, set on the binder through
 * setReadHistory, and the update flags and local and transfer totals carried by the bound entity.
 * An update dot shows when its count reports is_update 1; tapping that list first tells the
 * listener the updates were read, then opens SubscribeActivity. Downloads, transfers and history
 * open LibraryActivity on a page index, and the random entry is left to the listener.
 * setReadHistory changes nothing on screen until the header is bound again.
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
import com.oblalor.manga.entity.HomeLibHeaderEntity;
import com.oblalor.manga.ui.ComicDetailActivity;
import com.oblalor.manga.ui.LibraryActivity;
import com.oblalor.manga.ui.SubscribeActivity;
import com.oblalor.network.entity.BookUpdateCount;
import com.oblalor.network.entity.ComicReadHistoryInfo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Header of the library tab: the last comic read, the two subscription lists with their update
 * dots, downloads, transfers, history and a random comic.
 */
public class HomeLibHeaderBinder extends ItemViewBinder<HomeLibHeaderEntity, HomeLibHeaderBinder.VH> {

    /**
     * onComicListClick is fired by the random entry; the other two are fired when a subscription
     * list that had updates is opened.
     */
    public interface OnHeaderClickListener {
        void onComicListClick();

        void onAdultUpdatesRead();

        void onAllUpdatesRead();
    }

    private final Context mContext;
    private final OnHeaderClickListener listener;
    /**
     * Null until set; while it is null the continue-reading line is hidden.
     */
    private ComicReadHistoryInfo readHistory;

    public HomeLibHeaderBinder(Context context, OnHeaderClickListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    public void setReadHistory(ComicReadHistoryInfo readHistory) {
        this.readHistory = readHistory;
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.home_lib_header_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull HomeLibHeaderEntity item) {
        // Copied to a final local so the click handler opens the comic that was shown, even if
        // setReadHistory is called later.
        final ComicReadHistoryInfo history = readHistory;
        if (history == null) {
            holder.mTvReadHistory.setVisibility(View.GONE);
        } else {
            holder.mTvReadHistory.setVisibility(View.VISIBLE);
            // Example: title "A" and chapter "Ch 3" give the continue label followed by ": A Ch
            // 3".
            holder.mTvReadHistory.setText(mContext.getString(R.string.comic_detail_continue_read)
                    + ": " + history.getTitle() + " " + history.getChapter_name());
            holder.mTvReadHistory.setOnClickListener(v -> ComicDetailActivity.launch(mContext, history.getBook_id()));
        }

        final BookUpdateCount count = item.getBookUpdateCount();
        // A null at any level counts as not updated, so a missing count hides both dots.
        final boolean allUpdated = count != null && count.getAll_ages_user() != null && count.getAll_ages_user().getIs_update() == 1;
        final boolean adultUpdated = count != null && count.getAdults_ages_user() != null && count.getAdults_ages_user().getIs_update() == 1;
        holder.mDotAll.setVisibility(allUpdated ? View.VISIBLE : View.GONE);
        holder.mDotAdult.setVisibility(adultUpdated ? View.VISIBLE : View.GONE);
        // Opening a list with new chapters marks its updates read.
        holder.mTvSubscribeAll.setOnClickListener(v -> {
            if (allUpdated) listener.onAllUpdatesRead();
            // Index 0 goes with the all-ages count and dot, 1 with the adults ones.
            SubscribeActivity.start(mContext, 0);
        });
        holder.mTvSubscribeAdult.setOnClickListener(v -> {
            if (adultUpdated) listener.onAdultUpdatesRead();
            SubscribeActivity.start(mContext, 1);
        });

        // The count is appended in parentheses: a local count of 3 gives the downloads label
        // followed by " (3)".
        holder.mTvLocal.setText(mContext.getString(R.string.library_tab_downloads) + " (" + item.getLocalCount() + ")");
        holder.mTvTransfer.setText(mContext.getString(R.string.main_localcomic) + " (" + item.getTransferCount() + ")");
        // Downloads, transfers and history open LibraryActivity on pages 0, 1 and 2.
        holder.mTvLocal.setOnClickListener(v -> LibraryActivity.start(mContext, 0));
        holder.mTvTransfer.setOnClickListener(v -> LibraryActivity.start(mContext, 1));
        holder.mTvHistory.setOnClickListener(v -> LibraryActivity.start(mContext, 2));
        holder.mTvRandom.setOnClickListener(v -> listener.onComicListClick());
    }

    /**
     * Fields typed as plain View are only clicked or hidden; only the TextViews get text.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView mTvReadHistory;
        View mTvSubscribeAll;
        View mTvSubscribeAdult;
        View mDotAll;
        View mDotAdult;
        TextView mTvLocal;
        TextView mTvTransfer;
        View mTvHistory;
        View mTvRandom;

        VH(View itemView) {
            super(itemView);
            mTvReadHistory = itemView.findViewById(R.id.tv_read_history);
            mTvSubscribeAll = itemView.findViewById(R.id.tv_subscribe_all);
            mTvSubscribeAdult = itemView.findViewById(R.id.tv_subscribe_adult);
            mDotAll = itemView.findViewById(R.id.dot_all);
            mDotAdult = itemView.findViewById(R.id.dot_adult);
            mTvLocal = itemView.findViewById(R.id.tv_local);
            mTvTransfer = itemView.findViewById(R.id.tv_transfer);
            mTvHistory = itemView.findViewById(R.id.tv_history);
            mTvRandom = itemView.findViewById(R.id.tv_random);
        }
    }
}
