package unnamed;

/**
 * The purchase dialog's video button. The dialog calls onVideoClick; implementors write onConfirm
 * or onPurchase, which it reaches.
 */
public interface PurchaseListener {
    default void onPurchase() {
    }

    default void onConfirm() {
        onPurchase();
    }

    default void onVideoClick() {
        onConfirm();
    }
}
