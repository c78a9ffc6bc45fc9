package unnamed;

import android.content.Context;

/**
 * Stand-in for MagicIndicator's UIUtil (library not served for the support library).
 */
public class UIUtil {

    public static int dip2px(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
