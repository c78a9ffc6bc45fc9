package unnamed;

import com.oblalor.network.entity.BookUpdateCount;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.IndexListBean;

import java.util.List;

/**
 * ComicListPresenter's screen contract: index list, comic list of a caller-supplied type, and
 * update count.
 */
public interface ComicListView extends BaseView {


    void showIndexList(List<IndexListBean> indexListBeanList);

    void showComicList(List<ComicInfo> comicInfoList, int type);

    void showBookUpdateCount(BookUpdateCount bookUpdateCount);
}
