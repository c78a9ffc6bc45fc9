package com.oblalor.manga.adapter.itemBinder.messageflow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.manga.R;
import com.oblalor.network.entity.messageflow.MessageFlowCommentNoParentEntity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A comment with no parent in the message flow. The feed's entries carry no content yet, so the row is the layout's placeholder.
 */
public class MessageNoParentProvider extends ItemViewBinder<MessageFlowCommentNoParentEntity, MessageNoParentProvider.VH> {

    public MessageNoParentProvider(Context context) {
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.message_no_parent_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull MessageFlowCommentNoParentEntity item) {
    }

    static class VH extends RecyclerView.ViewHolder {
        VH(View itemView) {
            super(itemView);
        }
    }
}
