package unnamed;

import com.oblalor.network.entity.ComicInfo;

import java.util.List;

/**
 * Comic grid contract: a loaded page, or onLoadFailed() when a load ended without one.
 */
public interface TagsView {

    void showComics(List<ComicInfo> comics);

    void onLoadFailed();
}
