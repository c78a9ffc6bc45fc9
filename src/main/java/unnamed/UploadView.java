/*
 * Callbacks for an upload screen, on top of BaseView: the list of upload tasks, the genre choices,
 * and the comic and chapter details to show.
 */
package unnamed;

import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.GenresUploadEntity;
import com.oblalor.network.uploader.UploadTask;

import java.util.List;

public interface UploadView extends BaseView {
    void showUploadTasks(List<UploadTask> uploadTasks);

    void showGenresList(List<GenresUploadEntity> genresUploadEntities);

    void showComicInfo(ComicInfo comicInfo);

    void showChapterInfo(ChapterInfo info);
}
