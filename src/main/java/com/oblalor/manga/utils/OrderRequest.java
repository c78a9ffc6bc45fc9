/*
 * Submits a purchase order for a product to the API and reports the outcome through an
 * OrderCallback. The request is retried according to RetryHandler and composed with the shared
 * scheduler transformer before subscribing. The success consumer reports the caller's orderId. The
 * error consumer reports the failure message together with productId and orderId, so the caller
 * can tell which order failed.
 */
package com.oblalor.manga.utils;

import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.OrderEntity;
import com.oblalor.network.utils.RetryHandler;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;

public class OrderRequest {
    public interface OrderCallback {
        void onOrderSuccess(String orderId);

        void onOrderError(String message, long productId, String orderId);
    }

    public static void requestOrder(final long productId, final String orderId, String verify, final OrderCallback callback) {
        ApiClient.getApi().submitOrder(productId, orderId, verify, 2)
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.ioMainTransformer())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onSuccess((OrderEntity) o);
                    }

                    public void onSuccess(OrderEntity entity) throws Exception {
                        // The response entity is not inspected; success is reported with the
                        // orderId that was passed in.
                        callback.onOrderSuccess(orderId);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        callback.onOrderError(throwable.getMessage(), productId, orderId);
                    }
                });
    }
}
