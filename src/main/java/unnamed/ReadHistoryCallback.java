package unnamed;

import com.oblalor.network.entity.ComicReadHistoryInfo;

/**
 * Receives a comic's read history (null when it was never read). Callers call onReadHistory;
 * implementors write onSuccess or onHistoryChanged, which it reaches.
 */
public interface ReadHistoryCallback {
    default void onHistoryChanged(ComicReadHistoryInfo history) {
    }

    default void onSuccess(ComicReadHistoryInfo history) {
        onHistoryChanged(history);
    }

    default void onReadHistory(ComicReadHistoryInfo history) {
        onSuccess(history);
    }
}
