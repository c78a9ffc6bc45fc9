/*
 * Shows the comics held by LocalComicManager in a three-column grid and lets the user pick and
 * delete them. loadComics reads the whole local list at once, so refresh is the only pull action
 * and load-more is disabled. toggleEditMode switches edit mode from outside and shows the edit
 * bar. The bar's left button picks all or none, and its confirm button deletes the picked comics
 * on an IO thread before reloading. The selection and the edit flag are shared with the inner
 * LocalComicBinder, which dims picked cells and sends taps either to the detail screen or to the
 * selection.
 */
package com.oblalor.manga.fragments.library;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.ComicGridBinder;
import com.oblalor.manga.base.BaseFragment;
import com.oblalor.manga.ui.ComicDetailActivity;
import com.oblalor.manga.utils.ImageUtils;
import com.oblalor.manga.views.pullrefresh.EmptyView;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.LocalComicManager;
import com.oblalor.network.entity.ComicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.ItemViewBinder;

/**
 * Downloaded comics. A tap opens the comic; in edit mode taps pick comics, and delete removes the
 * picked ones with their downloaded chapters.
 */
public class LibraryLocalFragment extends BaseFragment {

    private PullToRefreshRecyclerView mRecyclerview;
    private View mLlEdit;
    private Button mBtnCancel;
    /**
     * Membership is tested with contains and remove, so it rests on ComicInfo's equality. The list
     * is emptied on every load and every edit-mode switch.
     */
    private final List<ComicInfo> selectedItems = new ArrayList<>();
    /**
     * Each load replaces this list rather than refilling it; its size is what the select-all check
     * compares against.
     */
    private List<ComicInfo> allItems = new ArrayList<>();
    private boolean editMode;

    @Override
    protected int getLayoutId() {
        return R.layout.downloads_library_fragment;
    }

    @Override
    protected void initViews() {
        mRecyclerview = (PullToRefreshRecyclerView) getRootView().findViewById(R.id.recyclerview);
        mLlEdit = getRootView().findViewById(R.id.ll_edit);
        mBtnCancel = (Button) getRootView().findViewById(R.id.btn_cancel);
        EmptyView emptyView = new EmptyView(getContext(), mRecyclerview);
        emptyView.setIcon(R.drawable.ic_placeholder);
        emptyView.setText(getString(R.string.empty_downloads));
        mAdapter.register(ComicInfo.class, new LocalComicBinder());
        mRecyclerview.getRefreshableView().setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerview.getRefreshableView().setAdapter(mAdapter);
        mRecyclerview.setPullLoadEnabled(false);
        mRecyclerview.setOnRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                loadComics();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // mBtnCancel works as the select toggle. With 5 comics and 3 picked it picks all 5; with
        // all 5 picked it empties the selection.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select all, or none when everything is already picked.
                if (selectedItems.size() == allItems.size()) {
                    selectedItems.clear();
                } else {
                    selectedItems.clear();
                    selectedItems.addAll(allItems);
                }
                updateSelectButtonText();
                mAdapter.notifyDataSetChanged();
            }
        });
        getRootView().findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
    }

    @Override
    public void onRefreshData() {
        loadComics();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void toggleEditMode() {
        // Before initViews has found the edit bar this returns early, so editMode is left
        // untouched.
        if (mLlEdit == null) {
            return;
        }
        editMode = !editMode;
        mLlEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The selection is cleared on entering as well as leaving, so each edit session starts
        // with nothing picked.
        selectedItems.clear();
        updateSelectButtonText();
        mAdapter.notifyDataSetChanged();
    }

    private void updateSelectButtonText() {
        // With an empty list, 0 equals 0, so the button offers select none.
        mBtnCancel.setText(selectedItems.size() == allItems.size() ? R.string.select_none : R.string.select_all);
    }

    /**
     * Reads the local list synchronously on the caller's thread. The selection is cleared first
     * because the new list replaces allItems.
     */
    private void loadComics() {
        selectedItems.clear();
        allItems = LocalComicManager.getInstance().getLocalComics();
        mItems.clear();
        mItems.addAll(allItems);
        mAdapter.notifyDataSetChanged();
        mRecyclerview.stopRefresh();
        // The empty view is chosen from allItems, which here holds the same comics as mItems.
        if (allItems.isEmpty()) {
            mRecyclerview.showEmptyView();
        } else {
            mRecyclerview.hideEmptyView();
        }
    }

    private void deleteSelected() {
        // The copy gives the IO-thread loop a fixed list while taps on the main thread may still
        // change selectedItems.
        final List<ComicInfo> picked = new ArrayList<>(selectedItems);
        // Deletion by id runs on the IO scheduler. Success and error both end in loadComics on the
        // main thread, so after a failure part-way the grid shows what is still stored. Edit mode
        // stays on, with an empty selection.
        Completable.fromAction(() -> {
            for (ComicInfo comic : picked) {
                LocalComicManager.getInstance().deleteComic(comic.getId());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter())
                .subscribe(this::loadComics, throwable -> loadComics());
    }

    /**
     * A comic_cover_item cell; picked comics are dimmed while in edit mode.
     */
    class LocalComicBinder extends ItemViewBinder<ComicInfo, RecyclerView.ViewHolder> {
        /**
         * Measured once per binder and reused for every cell's placeholder size.
         */
        private final int[] coverSize = ImageUtils.getImageSize();

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.comic_cover_item, parent, false)) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull final ComicInfo comic) {
            // bindComic fills the cell first. A non-null local cover path then replaces the cover
            // image it set, while a null cover leaves bindComic's result as it is.
            ComicGridBinder.bindComic(mContext, holder.itemView, comic, coverSize);
            // The cover of a downloaded comic is its first page on disk, not a server path.
            if (comic.getCover() != null) {
                Glide.with(mContext).load(new File(comic.getCover()))
                        .apply(ImageUtils.getSizedPlaceholder(coverSize[0], coverSize[1]))
                        .into((ImageView) holder.itemView.findViewById(R.id.iv_cover));
            }
            // The dimming also checks editMode, so picks would not show outside edit mode;
            // toggleEditMode clears them in any case.
            holder.itemView.setAlpha(editMode && selectedItems.contains(comic) ? 0.4f : 1f);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editMode) {
                        ComicDetailActivity.launch(mContext, comic.getId());
                        return;
                    }
                    if (selectedItems.contains(comic)) {
                        selectedItems.remove(comic);
                    } else {
                        selectedItems.add(comic);
                    }
                    updateSelectButtonText();
                    // A full rebind refreshes every cell's alpha after each tap, alongside the
                    // button label.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
