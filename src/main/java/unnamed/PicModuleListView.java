/*
 * Callbacks, on top of BaseView, for a screen that shows picture module lists, with one method per
 * module wrapper type, each handed the whole list.
 */
package unnamed;

import com.oblalor.manga.entity.wrapper.Pic1ModuleEntity;
import com.oblalor.manga.entity.wrapper.Pic2ModuleEntity;
import com.oblalor.manga.entity.wrapper.Pic3ModuleEntity;
import com.oblalor.manga.entity.wrapper.SinglePicModuleEntity;

import java.util.List;

public interface PicModuleListView extends BaseView {

    void showSinglePicList(List<SinglePicModuleEntity> moduleEntities);

    void showPic3List(List<Pic3ModuleEntity> modules);

    void showPic1List(List<Pic1ModuleEntity> modules);

    void showPic2List(List<Pic2ModuleEntity> modules);
}
