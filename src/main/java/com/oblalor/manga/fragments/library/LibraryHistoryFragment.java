/*
 * Shows the comic read history in a pull-to-refresh list with an edit mode for selecting and
 * deleting entries. A refresh reloads the whole history from ComicRepository into allItems and the
 * inherited item list. In edit mode, tapping a row toggles it in selectedItems, a list shared with
 * the row binder. The cancel button selects all or none, and confirm deletes the selection and
 * reloads. initViews must run before the other methods touch the views or selectedItems.
 */
package com.oblalor.manga.fragments.library;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.ComicHistoryBinder;
import com.oblalor.manga.base.BaseFragment;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.manga.views.pullrefresh.EmptyView;
import com.oblalor.network.ComicRepository;
import com.oblalor.network.entity.ComicReadHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class LibraryHistoryFragment extends BaseFragment {

    @BindView(R.id.recyclerview)
    PullToRefreshRecyclerView mRecyclerview;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.ll_edit)
    LinearLayout mLlEdit;
    Unbinder unbinder;
    /**
     * Holds the last history read; loadHistory swaps in a new list, and it is the reference for
     * select-all and for the button label.
     */
    List<ComicReadHistoryInfo> allItems = new ArrayList<>();
    private ComicHistoryBinder adapter;
    private List<ComicReadHistoryInfo> selectedItems;

    @Override
    protected int getLayoutId() {
        return R.layout.downloads_library_fragment;
    }

    @Override
    protected void initViews() {
        // Views must be bound first, because everything below uses mRecyclerview and the buttons.
        unbinder = ButterKnife.bind(this, getRootView());
        setupViews();
        // Created before the binder because the binder receives this list, so both see the same
        // selection.
        selectedItems = new ArrayList<>();
        adapter = new ComicHistoryBinder(getContext(), (info) -> {
            // Membership uses equals, so toggling the same entry twice leaves it unselected.
            if (selectedItems.contains(info)) {
                selectedItems.remove(info);
            } else {
                selectedItems.add(info);
            }
            updateSelectButtonText();
            mAdapter.notifyDataSetChanged();
        }, selectedItems);

        EmptyView emptyView = new EmptyView(getContext(), mRecyclerview);
        emptyView.setIcon(R.drawable.ic_placeholder);
        emptyView.setText(getString(R.string.empty_history));
        mAdapter.register(ComicReadHistoryInfo.class, adapter);
        mRecyclerview.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerview.getRefreshableView().setAdapter(mAdapter);
        mRecyclerview.setOnRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
            }

            @Override
            public void onLoadMore() {

            }
        });


        mBtnConfirm.setOnClickListener(view -> {
            deleteSelected();
        });

        mBtnCancel.setOnClickListener(view -> {
            // Acts as select-all when any item is unselected and as select-none when all are; with
            // an empty history both sizes are 0, so it just clears.
            if (selectedItems.size() == allItems.size()) {
                selectedItems.clear();
            } else {
                selectedItems.clear();
                selectedItems.addAll(allItems);
            }
            mAdapter.notifyDataSetChanged();
            updateSelectButtonText();
        });
    }

    // The list is reloaded once the deletion completes or fails.
    private void deleteSelected() {
        ComicRepository.deleteHistory(selectedItems)
                .as(autoDisposeConverter())
                .subscribe(success -> {
                }, throwable -> {
                    loadHistory();
                }, () -> {
                    loadHistory();
                });
    }

    /**
     * The label names the action the next click will take, for example select_none once 5 of 5
     * items are selected.
     */
    private void updateSelectButtonText() {
        if (selectedItems.size() == allItems.size()) {
            mBtnCancel.setText(getContext().getString(R.string.select_none));
        } else {
            mBtnCancel.setText(getContext().getString(R.string.select_all));
        }
    }

    public boolean isEditMode() {
        // Before initViews has run there is no binder, so the fragment reports that it is not in
        // edit mode.
        if (adapter == null) {
            return false;
        }
        return adapter.isEditMode();
    }

    public void toggleEditMode() {
        if (adapter == null) {
            return;
        }
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
            mLlEdit.setVisibility(View.GONE);
        } else {
            mLlEdit.setVisibility(View.VISIBLE);
            adapter.setEditMode(true);
        }
        // Selection is dropped on entering and on leaving edit mode, so a new session always
        // starts empty.
        selectedItems.clear();
        mAdapter.notifyDataSetChanged();
        updateSelectButtonText();
    }

    private void loadHistory() {
        // Clearing first keeps selectedItems from holding entries that are missing from the fresh
        // list.
        selectedItems.clear();
        allItems = ComicRepository.getHistory();
        mItems.clear();
        mItems.addAll(allItems);
        if (allItems.size() == 0) {
            mRecyclerview.showEmptyView();
        } else {
            mRecyclerview.hideEmptyView();
        }
        mAdapter.notifyDataSetChanged();
        updateSelectButtonText();
        mRecyclerview.stopRefresh();
        mRecyclerview.stopLoadMore();
        // The whole history is loaded at once, so load-more is switched off and onLoadMore does
        // nothing.
        mRecyclerview.setPullLoadEnabled(false);
    }

    @Override
    protected void lazyLoad() {
        // Loading starts the refresh view rather than calling loadHistory directly; the listener
        // set in initViews does the load.
        mRecyclerview.doPullRefresh(true, 200);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calling unbind a second time throws IllegalStateException.
        unbinder.unbind();
    }
}
