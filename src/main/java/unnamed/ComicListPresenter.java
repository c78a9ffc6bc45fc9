/*
 * Fragment-scoped presenter that issues four kinds of API request: update counts, comic lists by
 * type, a paged index list and book status. The first three each build the same chain of retry,
 * scheduler transformer and lifecycle-bound subscription, then forward the result to a
 * ComicListView method. Update-count and index-list failures reach showError, while comic-list
 * failures are dropped. fetchBookStatus instead returns its Observable without subscribing, so its
 * caller owns subscription and disposal. Values read from SettingsPrefs at call time decide the
 * source and scope arguments.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.oblalor.manga.dialogs.ChangeLanguageDialog;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.BookUpdateCount;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.IndexListBean;
import com.oblalor.network.utils.ProviderUtils;
import com.oblalor.network.utils.RetryHandler;

import io.reactivex.Observable;

import java.util.List;
import io.reactivex.functions.Consumer;

public class ComicListPresenter extends BasePresenter<ComicListView> {

    public ComicListPresenter(Fragment fragment) {
        super(fragment);
    }

    /**
     * A toast is shown before the request starts, separate from anything the view does with the
     * result.
     */
    public void loadUpdateCount() {
        ToastUtils.show("getUpdateCount");
        ApiClient.getApi()
                .getBookUpdateCount()
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.<BookUpdateCount>ioMainTransformer())
                .as(this.<BookUpdateCount>autoDisposeConverter())
                .subscribe(new Consumer<BookUpdateCount>() {
                    @Override
                    public void accept(BookUpdateCount bookUpdateCount) throws Exception {
                        getView().showBookUpdateCount(bookUpdateCount);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the throwable's message is toasted first, and then the view's
                        // showError runs.
                        ToastUtils.show(throwable.getMessage());
                        getView().showError();
                    }
                });
    }

    /**
     * 按类型获取漫画列表;type 为 3 时额外传入参数 1
     */
    public void loadComics(final int type, boolean auto) {
        // The two branches differ only in their source fallback and the extra trailing argument.
        // With recommendations enabled, both send ProviderUtils.getSafeSource(). With them
        // disabled, type 3 sends an empty string and every other type sends null. type is final so
        // the anonymous consumers can pass it back to showComicList, letting the view tell which
        // list arrived.
        if (type == 3) {
            ApiClient.getApi()
                    .getComics(type, SettingsPrefs.isRecommendEnabled()?ProviderUtils.getSafeSource():"",1)
                    .retryWhen(new RetryHandler())
                    .compose(SchedulerTransformers.<List<ComicInfo>>ioMainTransformer())
                    .as(this.<List<ComicInfo>>autoDisposeConverter())
                    .subscribe(new Consumer<List<ComicInfo>>() {
                        @Override
                        public void accept(List<ComicInfo> comicInfo) throws Exception {
                            getView().showComicList(comicInfo, type);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // 忽略错误
                        }
                    });
        } else {
            ApiClient.getApi()
                    .getComics(type, SettingsPrefs.isRecommendEnabled()?ProviderUtils.getSafeSource():null)
                    .retryWhen(new RetryHandler())
                    .compose(SchedulerTransformers.<List<ComicInfo>>ioMainTransformer())
                    .as(this.<List<ComicInfo>>autoDisposeConverter())
                    .subscribe(new Consumer<List<ComicInfo>>() {
                        @Override
                        public void accept(List<ComicInfo> comicInfo) throws Exception {
                            getView().showComicList(comicInfo, type);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // 忽略错误
                        }
                    });
        }
    }

    public void loadIndexList(boolean isFilterReversed, int page, int size) {
        int scope;
        // Scope is chosen as follows: a reversed filter gives 16. Otherwise it is 63 when the
        // saved comic languages contain the ZH language name, and 59 when they do not. For
        // example, with the filter off and only a non-ZH language saved, the request uses 59.
        if (isFilterReversed) {
            scope = 16;
        } else {
            scope = SettingsPrefs.getComicLanguages().contains(ChangeLanguageDialog.Language.ZH.getName()) ? 63 : 59;
        }
        // getIndexList takes size before page, the reverse of getChapters.
        ApiClient.getApi()
                .getIndexList(scope, size, page)
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.<List<IndexListBean>>ioMainTransformer())
                .as(this.<List<IndexListBean>>autoDisposeConverter())
                .subscribe(new Consumer<List<IndexListBean>>() {
                    @Override
                    public void accept(List<IndexListBean> indexListBeans) throws Exception {
                        getView().showIndexList(indexListBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().showError();
                    }
                });


    }

    /**
     * The boolean becomes 1 or 0 for the request. There is no autoDisposeConverter or subscribe
     * here, so nothing is sent until the caller subscribes, and the resulting subscription is not
     * tied to the fragment's lifecycle.
     */
    public Observable<ApiResult> fetchBookStatus(boolean isEnterCollection) {
        return ApiClient.getApi()
                .getBookStatus(isEnterCollection ? 1 : 0)
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.<ApiResult>ioMainTransformer());
    }

}
