/*
 * Lists the products from purchase_products and buys a tapped one through Billing. A paid purchase
 * is first inserted into the local order table as not sent and is then posted with OrderRequest;
 * the server's answer either marks it sent or leaves it for a retry. The history button swaps the
 * product list for an OrderLocalFragment in fl_orders, which is reloaded after each send.
 * onOrderClick resends an unsent order picked there. mTvLog and mProgressBar report each step.
 */
package com.oblalor.manga.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.billing.Billing;
import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.fragments.OrderLocalFragment;
import com.oblalor.manga.utils.OrderRequest;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.DatabaseManager;
import com.oblalor.network.entity.OrderEntity;

import java.util.Arrays;

import butterknife.BindView;
import butterknife.ButterKnife;
import me.drakeet.multitype.ItemViewBinder;
import unnamed.OrderActionListener;

/**
 * Purchase screen shown as a dialog: the products, bought through the app store's billing. A
 * paid purchase is kept as a local order and sent to the server; the history button shows the
 * stored orders, and tapping one that was not sent sends it again.
 */
public class PurchaseDialogActivity extends RewardVideoActivity implements OrderActionListener {

    /** Order states kept locally. */
    private static final int ORDER_NOT_SENT = 0;
    /**
     * Set only after the server accepts the order. An order in any other state is sent again when
     * tapped.
     */
    private static final int ORDER_SENT = 1;

    @BindView(R.id.recyclerview)
    PullToRefreshRecyclerView mRecyclerview;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_log)
    TextView mTvLog;
    @BindView(R.id.iv_history)
    ImageView mIvHistory;

    /**
     * Non-null only while the history fragment is shown, so refreshHistory skips the reload when
     * it is closed.
     */
    private OrderLocalFragment orderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_dialog);
        ButterKnife.bind(this);
        initAdapter();
        adapter.register(String.class, new ProductBinder());
        // A product's id is its position in purchase_products, counted from 1.
        items.addAll(Arrays.asList(getResources().getStringArray(R.array.purchase_products)));
        mRecyclerview.setPullLoadEnabled(false);
        mRecyclerview.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.getRefreshableView().setAdapter(adapter);
        mIvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHistory();
            }
        });
    }

    private void toggleHistory() {
        // The fragment in fl_orders decides the direction. If one is present, the history is open
        // and is removed; if none is present, a new one is added. The visibility of the two views
        // is swapped to match.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fl_orders);
        if (shown != null) {
            getSupportFragmentManager().beginTransaction().remove(shown).commit();
            orderFragment = null;
            findViewById(R.id.fl_orders).setVisibility(View.GONE);
            mRecyclerview.setVisibility(View.VISIBLE);
        } else {
            orderFragment = new OrderLocalFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_orders, orderFragment).commit();
            findViewById(R.id.fl_orders).setVisibility(View.VISIBLE);
            mRecyclerview.setVisibility(View.GONE);
        }
    }

    private void purchase(final long productId) {
        mProgressBar.setVisibility(View.VISIBLE);
        // The product id goes to the store as its decimal text, so product 3 is bought as "3".
        Billing.purchase(String.valueOf(productId), new Billing.PurchaseListener() {
            @Override
            public void onPurchased(String product, String orderId, String purchaseToken) {
                OrderEntity order = new OrderEntity();
                order.setProduct_id(productId);
                order.setOrder_id(orderId);
                order.setVerify(purchaseToken);
                // Stored as not sent before the request goes out, so an order whose send fails
                // stays in the table to be tried again.
                order.setStatus(ORDER_NOT_SENT);
                // The value insert returns becomes the order's id before the order is sent and
                // later updated.
                order.setId(DatabaseManager.getInstance().getOrderDao().insert(order));
                // The progress bar is left on here because sendOrder keeps it up until the server
                // answers.
                sendOrder(order);
            }

            @Override
            public void onPurchaseFailed(String product, int code, String message) {
                // A failed or cancelled store purchase stores nothing; only the store's message is
                // shown.
                mProgressBar.setVisibility(View.GONE);
                mTvLog.setText(getString(R.string.purchase_failed, message));
            }
        });
    }

    private void sendOrder(final OrderEntity order) {
        mProgressBar.setVisibility(View.VISIBLE);
        OrderRequest.requestOrder(order.getProduct_id(), order.getOrder_id(), order.getVerify(),
                new OrderRequest.OrderCallback() {
                    @Override
                    public void onOrderSuccess(String orderId) {
                        // Written back as sent, so a later tap on this order only shows its id.
                        order.setStatus(ORDER_SENT);
                        DatabaseManager.getInstance().getOrderDao().update(order);
                        mProgressBar.setVisibility(View.GONE);
                        mTvLog.setText(getString(R.string.purchase_done, orderId));
                        refreshHistory();
                    }

                    @Override
                    public void onOrderError(String message, long productId, String orderId) {
                        mProgressBar.setVisibility(View.GONE);
                        // The row keeps ORDER_NOT_SENT, and the refreshed history lets the user
                        // tap it to send it again.
                        mTvLog.setText(getString(R.string.purchase_not_sent, orderId));
                        refreshHistory();
                    }
                });
    }

    private void refreshHistory() {
        if (orderFragment != null) {
            orderFragment.reload();
        }
    }

    @Override
    public void onOrderClick(OrderEntity order) {
        // Reached from the history list. A sent order only shows its id again, while any other
        // order goes through sendOrder once more.
        if (order.getStatus() == ORDER_SENT) {
            mTvLog.setText(getString(R.string.purchase_done, order.getOrder_id()));
        } else {
            sendOrder(order);
        }
    }

    /**
     * One product row: its label; a tap buys it.
     */
    class ProductBinder extends ItemViewBinder<String, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @NonNull String label) {
            ((TextView) holder.itemView).setText(label);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row position 0 buys product 1, so the third row buys product 3.
                    purchase(getPosition(holder) + 1);
                }
            });
        }
    }
}
