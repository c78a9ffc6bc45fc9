package unnamed;

import android.graphics.Rect;

import java.util.List;

/**
 * Stand-in for MagicIndicator's indicator type (library not served for the support library).
 * Implementations are Views drawn over the titles.
 */
public interface IPagerIndicator {

    /** The titles' bounds, in the order of the pages. */
    void onTitlesLaidOut(List<Rect> titleBounds);

    void onPageScrolled(int position, float positionOffset);
}
