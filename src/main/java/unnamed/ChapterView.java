package unnamed;

import com.oblalor.network.entity.ChapterInfo;

import java.util.List;

/**
 * Chapter list contract: one page of chapters in ascending order.
 */
public interface ChapterView extends BaseView {

    void showChapters(List<ChapterInfo> chapterInfos);
}
