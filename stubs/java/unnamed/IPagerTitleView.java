package unnamed;

/**
 * Stand-in for MagicIndicator's title view type (library not served for the support library).
 * Implementations are Views.
 */
public interface IPagerTitleView {

    /** fraction 1 is fully selected, 0 not selected; in between while the pager scrolls. */
    void onSelectionFraction(float fraction);
}
