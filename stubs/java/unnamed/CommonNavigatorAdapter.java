package unnamed;

import android.content.Context;

/**
 * Stand-in for MagicIndicator's navigator adapter (library not served for the support library):
 * makes the title views and the indicator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
