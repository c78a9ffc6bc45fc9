package unnamed;

import com.oblalor.network.entity.AdmireEntity;
import com.oblalor.network.entity.BookSubscriptionEntity;
import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.ComicReadHistoryInfo;

import java.util.List;

/**
 * Detail screen contract. The presenter calls the default methods at the end; each reaches the
 * screen's method that does that job.
 */
public interface ComicDetailView extends BaseView {

    void showComicInfo(ComicInfo comicInfo);

    void showChapters(List<ChapterInfo> chapterInfos);

    void readChapterFromList(ChapterInfo chapterInfo);

    void showReadHistory(ComicReadHistoryInfo comicReadHistoryInfo);

    void showRecommend(List<ComicInfo> comicInfos);

    void showSubscriptionInfo(ComicInfo info);

    void showSubscription(BookSubscriptionEntity bookSubscriptionEntity);

    void showAdmire(boolean admired, AdmireEntity admireEntity);

    /** Ends a failed request: the progress dialog goes and the failure is told. */
    void submitFeedback();

    default void showComicDetail(ComicInfo comicInfo) { showComicInfo(comicInfo); }

    default void showChapters(ChapterInfo chapterInfo) { readChapterFromList(chapterInfo); }

    default void showRelatedComics(List<ComicInfo> comicInfos) { showRecommend(comicInfos); }

    default void showCollectedComic(ComicInfo info) { showSubscriptionInfo(info); }

    default void showSubscribeResult(BookSubscriptionEntity entity) { showSubscription(entity); }

    default void showAdmireState(boolean admired, AdmireEntity entity) { showAdmire(admired, entity); }

    @Override
    default void showError() { submitFeedback(); }
}
