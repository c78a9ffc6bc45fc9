package com.android.vending.billing;

import java.util.UUID;

/**
 * Stand-in for the app store's billing service (a billing service, not rebuilt here). Every
 * purchase answers unpaid; only a test's own call to setPaidForTest(true) makes purchases go
 * through, each with a new order id and purchase token made on the device.
 */
public class Billing {
    /** The answer code of a purchase that was not paid. */
    public static final int UNPAID = 1;

    private static boolean paid;

    public interface PurchaseListener {
        void onPurchased(String productId, String orderId, String purchaseToken);

        void onPurchaseFailed(String productId, int code, String message);
    }

    /** For tests only: whether later purchases are paid. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    /** Answers at once, on the caller's thread. */
    public static void purchase(String productId, PurchaseListener listener) {
        if (paid) {
            listener.onPurchased(productId, "order-" + UUID.randomUUID(), UUID.randomUUID().toString());
        } else {
            listener.onPurchaseFailed(productId, UNPAID, "billing unavailable: not paid");
        }
    }
}
