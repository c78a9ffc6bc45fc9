/*
 * Fetches home modules through ApiClient, retrying failures that have no HTTP answer, then
 * delivers on the main thread and disposes with the screen's lifecycle. loadFirstPage clears the
 * view and routes each module to a view method chosen by its type. loadPage wraps every module of
 * a later page as pic3. Both pass null to showPic3Modules to stop load-more, and both call
 * showError on failure.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.oblalor.manga.entity.wrapper.HeadVpEntity;
import com.oblalor.manga.entity.wrapper.Pic1ModuleEntity;
import com.oblalor.manga.entity.wrapper.Pic2ModuleEntity;
import com.oblalor.manga.entity.wrapper.Pic3ModuleEntity;
import com.oblalor.manga.entity.wrapper.PicHorizonModuleEntity;
import com.oblalor.manga.entity.wrapper.SinglePicModuleEntity;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.ModelBean;
import com.oblalor.network.utils.RetryHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.functions.Consumer;

/**
 * Loads the home feed's modules page by page and hands each to the view by its type
 * (0 head pager, 1 single picture, 2 pic1, 3 pic2, 4 pic3, 5 horizontal).
 */
public class HomeModulePresenter extends BasePresenter<HomeModuleView> {

    /**
     * This is the size of page 1. A first page with fewer modules, such as 20 of 27, means there
     * is nothing more to load.
     */
    private static final int FIRST_PAGE_SIZE = 27;

    /**
     * allAges names the feed the view shows; the module call serves one feed.
     */
    public HomeModulePresenter(Fragment view, boolean allAges) {
        // BasePresenter's cast to the view type is unchecked. A fragment that does not implement
        // HomeModuleView therefore fails only when getView() is first used.
        super(view);
    }

    /**
     * Replaces the view's rows with page 1, in the server's order. A page shorter than its size
     * turns load-more off; otherwise load-more may start.
     */
    public void loadFirstPage() {
        ApiClient.getApi()
                .getHomeModules(1, FIRST_PAGE_SIZE)
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.<List<ModelBean>>ioMainTransformer())
                .as(this.<List<ModelBean>>autoDisposeConverter())
                .subscribe(new Consumer<List<ModelBean>>() {
                    @Override
                    public void accept(List<ModelBean> modules) throws Exception {
                        HomeModuleView view = getView();
                        // The rows are cleared only once page 1 has arrived, so a failed reload
                        // leaves the old rows on screen.
                        view.clearModules();
                        // Server order is kept. A module whose type is outside 0 to 5 matches no
                        // case in showModule and is skipped silently.
                        for (ModelBean module : modules) {
                            showModule(view, module);
                        }
                        // The refresh indicator is stopped only on success; the error branch does
                        // not call setRefreshing.
                        view.setRefreshing(false);
                        // An empty list lets load-more go on, and null ends it. For example, 27
                        // modules gives an empty list, while 26 gives null.
                        view.showPic3Modules(modules.size() < FIRST_PAGE_SIZE
                                ? null : new ArrayList<Pic3ModuleEntity>());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().showError();
                    }
                });
    }

    /**
     * Each module becomes a one-element list or a single entity, so every module is shown as its
     * own row.
     */
    private void showModule(HomeModuleView view, ModelBean module) {
        switch (module.getType()) {
            case 0:
                view.showHeadVp(new HeadVpEntity(module));
                break;
            case 1:
                view.showSinglePicModules(Collections.singletonList(new SinglePicModuleEntity(module)));
                break;
            case 2:
                view.showPic1Modules(Collections.singletonList(new Pic1ModuleEntity(module)));
                break;
            case 3:
                view.showPic2Modules(Collections.singletonList(new Pic2ModuleEntity(module)));
                break;
            case 4:
                view.showPic3ModuleEntries(Collections.singletonList(new Pic3ModuleEntity(module)));
                break;
            case 5:
                view.showHorizonPicModule(new PicHorizonModuleEntity(module));
                break;
        }
    }

    /**
     * Appends a later page as pic3 rows; an empty page ends load-more.
     */
    public void loadPage(int page, int size) {
        ApiClient.getApi()
                .getHomeModules(page, size)
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.<List<ModelBean>>ioMainTransformer())
                .as(this.<List<ModelBean>>autoDisposeConverter())
                .subscribe(new Consumer<List<ModelBean>>() {
                    @Override
                    public void accept(List<ModelBean> modules) throws Exception {
                        // Every module here is wrapped as pic3, whatever its type.
                        List<Pic3ModuleEntity> entities = new ArrayList<>();
                        for (ModelBean module : modules) {
                            entities.add(new Pic3ModuleEntity(module));
                        }
                        // An empty page passes null to end load-more. Nothing is cleared here,
                        // unlike on page 1.
                        getView().showPic3Modules(entities.isEmpty() ? null : entities);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed later page leaves the existing rows untouched; showError is the
                        // only signal.
                        getView().showError();
                    }
                });
    }
}
