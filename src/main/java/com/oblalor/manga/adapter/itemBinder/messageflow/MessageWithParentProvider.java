package com.oblalor.manga.adapter.itemBinder.messageflow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.manga.R;
import com.oblalor.network.entity.messageflow.MessageFlowCommentWithParentEntity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A reply in the message flow, drawn under the comment it answers. The feed's entries carry no content yet, so the row is the layout's placeholder.
 */
public class MessageWithParentProvider extends ItemViewBinder<MessageFlowCommentWithParentEntity, MessageWithParentProvider.VH> {

    public MessageWithParentProvider(Context context) {
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.message_with_parent_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull MessageFlowCommentWithParentEntity item) {
    }

    static class VH extends RecyclerView.ViewHolder {
        VH(View itemView) {
            super(itemView);
        }
    }
}
