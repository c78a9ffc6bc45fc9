package unnamed;

import com.oblalor.network.entity.ComicReadHistoryInfo;

/**
 * Receives a comic's read history (null when it was never read).
 */
public interface ReadHistoryCallback {
    void onReadHistory(ComicReadHistoryInfo history);
}
