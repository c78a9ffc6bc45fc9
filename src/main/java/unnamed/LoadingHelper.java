package unnamed;

import android.app.Dialog;

/**
 * Holds the loading dialog shown over the current screen, if any.
 */
public class LoadingHelper {

    private static Dialog loading;

    public static void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
