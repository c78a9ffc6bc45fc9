package unnamed;

/**
 * Taps and long taps on a comic grid item.
 */
public interface OnComicItemListener {
    void onItemClick();

    void onItemLongClick();
}
