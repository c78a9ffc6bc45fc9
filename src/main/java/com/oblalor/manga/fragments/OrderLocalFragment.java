/*
 * Lists every order stored in the local database in a single vertical list. Each refresh, whether
 * pulled by the user or started by reload, reads all orders through the DAO and replaces the list.
 * Load-more does nothing, so there is no paging. Order actions from the rows go to the host
 * context when it implements OrderActionListener.
 */
package com.oblalor.manga.fragments;

import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.OrderLocalBinder;
import com.oblalor.manga.base.BaseFragment;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.DatabaseManager;
import com.oblalor.network.entity.OrderEntity;

import java.util.List;

import unnamed.OrderActionListener;

public class OrderLocalFragment extends BaseFragment {
    @BindView(R.id.recyclerview)
    PullToRefreshRecyclerView mRecyclerview;
    Unbinder unbinder;
    private OrderLocalBinder adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.order_list_fragment;
    }

    @Override
    protected void initViews() {
        unbinder = ButterKnife.bind(this, getRootView());
        initEvents();
        adapter = new OrderLocalBinder(mContext);
        // When the host does not implement the interface, no listener is set on the binder.
        if (mContext instanceof OrderActionListener) {
            adapter.setListener((OrderActionListener) mContext);
        }
        mAdapter.register(OrderEntity.class, adapter);
        mRecyclerview.getRefreshableView().setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerview.getRefreshableView().setAdapter(mAdapter);
        mRecyclerview.setOnRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void loadData() {
        // The read runs on whichever thread calls loadData, with no scheduler switch, and the
        // method ends by stopping the refresh indicator.
        List<OrderEntity> list = DatabaseManager.getInstance()
                .getOrderDao().loadAll();
        mItems.clear();
        mItems.addAll(list);
        mAdapter.notifyDataSetChanged();
        mRecyclerview.stopRefresh();
    }

    // Triggers a refresh once the views have been initialized
    public void reload() {
        // Calls made before the views exist do nothing and are not queued; without the check,
        // mRecyclerview could still be unbound.
        if (isViewCreated) {
            mRecyclerview.doPullRefresh(true, 20);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
