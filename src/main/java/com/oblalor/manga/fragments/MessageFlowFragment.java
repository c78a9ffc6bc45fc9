/*
 * Shows a vertical list of message-flow comments of two kinds, those without and those with a
 * parent. Each class is registered with its own provider. The data are placeholders built locally:
 * loadData adds forty empty entities, half of each kind, and redraws the whole list. Nothing is
 * fetched and there is no refresh.
 */
package com.oblalor.manga.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.messageflow.MessageNoParentProvider;
import com.oblalor.manga.adapter.itemBinder.messageflow.MessageWithParentProvider;
import com.oblalor.manga.base.BaseFragment;
import com.oblalor.network.entity.messageflow.MessageFlowCommentNoParentEntity;
import com.oblalor.network.entity.messageflow.MessageFlowCommentWithParentEntity;

public class MessageFlowFragment extends BaseFragment {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    Unbinder unbinder;
    @Override
    protected int getLayoutId() {
        return R.layout.messageflow_fragment;
    }

    @Override
    protected void initViews() {
        unbinder = ButterKnife.bind(this, getRootView());
        initEvents();
        mAdapter.register(MessageFlowCommentNoParentEntity.class, new MessageNoParentProvider(mContext));
        mAdapter.register(MessageFlowCommentWithParentEntity.class, new MessageWithParentProvider(mContext));
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerview.setAdapter(mAdapter);
    }

    // Fills the list with alternating placeholder comments
    @Override
    protected void loadData() {
        // Even i gives a no-parent entity and odd i a with-parent one, so the list alternates and
        // holds 20 of each. The list is not cleared first, so each call adds forty more.
        for (int i = 0; i < 40; i++) {
            if (i % 2 == 0) {
                MessageFlowCommentNoParentEntity entity = new MessageFlowCommentNoParentEntity();
                mItems.add(entity);
            } else {
                MessageFlowCommentWithParentEntity entity = new MessageFlowCommentWithParentEntity();
                mItems.add(entity);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
