package com.oblalor.manga.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Fragment that inflates getLayoutId(), gives subclasses one list adapter over one item list, and
 * loads lazily: the first time the fragment is visible (shown, and the current page of a pager)
 * lazyLoad runs, and every time it becomes visible onUserVisible runs.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Context mContext;

    /** One adapter, displaying the one item list. */
    protected MultiTypeAdapter mAdapter;
    protected Items mItems;

    /** True once lazyLoad has run for the current view. */
    protected boolean mIsLoaded;
    /** True while the fragment is visible to the user. */
    protected boolean mIsVisible;
    /** True from the end of initViews until the view is destroyed. */
    protected boolean isViewCreated;

    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBase();
        initViews();
        isViewCreated = true;
        checkVisible();
    }

    /**
     * Creates the item list and the adapter that displays it.
     */
    protected void initBase() {
        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
    }

    protected View getRootView() {
        return rootView;
    }

    protected void initViews() {
        setupViews();
    }

    protected void setupViews() {
        initEvents();
    }

    protected void initEvents() {
    }

    /** Hook for a screen that sets up a title bar of its own. */
    protected void initTitleBar() {
    }

    protected void lazyLoad() {
        onLazyLoad();
    }

    protected void onLazyLoad() {
        loadData();
    }

    protected void loadData() {
        onLoadData();
    }

    protected void onLoadData() {
    }

    public void onUserVisible() {
        refresh();
    }

    protected void refresh() {
        onRefreshData();
    }

    public void onRefreshData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisible();
    }

    private void checkVisible() {
        boolean visible = isViewCreated && getUserVisibleHint() && !isHidden();
        if (visible == mIsVisible) return;
        mIsVisible = visible;
        if (!visible) return;
        if (!mIsLoaded) {
            mIsLoaded = true;
            lazyLoad();
        }
        onUserVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        mIsVisible = false;
        mIsLoaded = false;
    }

    /**
     * Ends a subscription at the lifecycle event that matches the one it was made in.
     */
    protected <T> AutoDisposeConverter<T> autoDisposeConverter() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this));
    }
}
