/*
 * Callbacks for a screen listing pictures, given as local files or PicInfo entries.
 */
package unnamed;

import com.oblalor.network.entity.PicInfo;

import java.io.File;
import java.util.List;

public interface PicListView extends BaseView {

    void showFiles(List<File> files);

    void showPicInfos(List<PicInfo> files);
}
