package unnamed;

import com.oblalor.network.entity.ComicInfo;

/**
 * A tap on a comic of a list.
 */
public interface OnComicClickListener {
    void onComicClick(ComicInfo comicInfo);
}
