/*
 * Callbacks a home screen implements, on top of BaseView, to receive module data: most take a list
 * of one wrapper type, while the horizontal module and the header take a single entity.
 */
package unnamed;

import com.oblalor.manga.entity.wrapper.HeadVpEntity;
import com.oblalor.manga.entity.wrapper.Pic1ModuleEntity;
import com.oblalor.manga.entity.wrapper.Pic2ModuleEntity;
import com.oblalor.manga.entity.wrapper.Pic3ModuleEntity;
import com.oblalor.manga.entity.wrapper.PicHorizonModuleEntity;
import com.oblalor.manga.entity.wrapper.SinglePicModuleEntity;

import java.util.List;

/**
 * Home screen contract: one call per module type, plus the refresh indicator and clearing the modules.
 */
public interface HomeModuleView extends BaseView {
    void showSinglePicModules(List<SinglePicModuleEntity> moduleEntities);

    void showHorizonPicModule(PicHorizonModuleEntity moduleEntity);

    void showHeadVp(HeadVpEntity headVpEntity);

    /**
     * Takes the same element type as showPic3Modules; which one is called is up to the caller.
     */
    void showPic3ModuleEntries(List<Pic3ModuleEntity> module3List);

    void showPic1Modules(List<Pic1ModuleEntity> pic1List);

    void showPic2Modules(List<Pic2ModuleEntity> pic2List);

    void showPic3Modules(List<Pic3ModuleEntity> pic3List);

    void setRefreshing(boolean refreshing);

    void clearModules();
}
