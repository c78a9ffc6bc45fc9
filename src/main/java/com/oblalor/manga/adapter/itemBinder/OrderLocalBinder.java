/*
 * Binds one OrderEntity into a row of two text views: the order id as it is, and the product id
 * formatted through a string resource. The view holder finds both views once, when it is created.
 * Each bind fills the views and installs a new click handler. That handler reads the listener
 * field only at tap time, so setListener works whether it is called before or after rows are
 * bound.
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
import com.oblalor.network.entity.OrderEntity;

import me.drakeet.multitype.ItemViewBinder;

import unnamed.OrderActionListener;

/**
 * One stored order: its order id and product. A tap goes to the listener, when one is set.
 */
public class OrderLocalBinder extends ItemViewBinder<OrderEntity, OrderLocalBinder.VH> {
    private final Context mContext;
    /**
     * Null until setListener is called; while it is null, a tap on a row does nothing.
     */
    private OrderActionListener listener;

    public OrderLocalBinder(Context context) {
        this.mContext = context;
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.order_local_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull final OrderEntity item) {
        holder.mTvOrderId.setText(item.getOrder_id());
        holder.mTvProduct.setText(mContext.getString(R.string.order_product, item.getProduct_id()));
        // Each bind replaces the handler left by the item this recycled row showed before, so a
        // tap reports the item bound now.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onOrderClick(item);
        });
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView mTvOrderId;
        TextView mTvProduct;

        VH(View itemView) {
            super(itemView);
            mTvOrderId = itemView.findViewById(R.id.tv_order_id);
            mTvProduct = itemView.findViewById(R.id.tv_order_product);
        }
    }
}
