/*
 * Callbacks a comic detail screen implements: detail, chapter list, a chapter picked from the
 * list, read history, related comics, collected comic, subscription result and admire state.
 * showError comes from BaseView.
 */
package unnamed;

import com.oblalor.network.entity.AdmireEntity;
import com.oblalor.network.entity.BookSubscriptionEntity;
import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.ComicReadHistoryInfo;

import java.util.List;

/**
 * Detail screen contract.
 */
public interface ComicDetailView extends BaseView {

    void showComicDetail(ComicInfo comicInfo);

    void showChapters(List<ChapterInfo> chapterInfos);

    void readChapterFromList(ChapterInfo chapterInfo);

    void showReadHistory(ComicReadHistoryInfo comicReadHistoryInfo);

    void showRelatedComics(List<ComicInfo> comicInfos);

    void showCollectedComic(ComicInfo info);

    void showSubscribeResult(BookSubscriptionEntity bookSubscriptionEntity);

    /**
     * The admired flag is passed apart from the entity that comes with it.
     */
    void showAdmireState(boolean admired, AdmireEntity admireEntity);
}
