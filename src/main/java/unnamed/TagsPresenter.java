/*
 * Builds a paged comic request for one of four listings of the tag screen and sends every one
 * through show(), which retries it, runs it on an io thread with results on the main thread, binds
 * the subscription with the presenter's autoDisposeConverter and hands the outcome to the
 * TagsView. The public methods differ only in the API call and provider argument: the genre and
 * tag lists use ProviderUtils.getSafeSource(), the search picks a provider from the god-mode
 * setting, and loadTagEntries passes getProviderId(true). Page and size go straight through, and
 * no paging state is kept here.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.utils.ProviderUtils;
import com.oblalor.network.utils.RetryHandler;

import java.util.List;
import io.reactivex.functions.Consumer;

/**
 * Loads one page of comics for the tag screen: a genre list, a search, a tag, or a tag's entries
 * over every provider. A failed page ends in the view's onLoadFailed().
 */
public class TagsPresenter extends BasePresenter<TagsView> {

    /**
     * The activity goes to BasePresenter, from which getView() and autoDisposeConverter() used in
     * show() are inherited.
     */
    public TagsPresenter(AppCompatActivity activity) {
        super(activity);
    }

    public void loadComics(String order, String genre, int page, int size) {
        // An empty genre and a null genre reach the API the same way, as null; for example "" is
        // sent as null.
        show(ApiClient.getApi().getComicsByGenreFromSource(TextUtils.isEmpty(genre) ? null : genre,
                order, page, size, SettingsPrefs.getComicLanguages(), ProviderUtils.getSafeSource()));
    }

    /**
     * Spaces are stripped from the keyword, as the detail screen's search does.
     */
    public void searchComics(String order, String keyword, int page, int size) {
        // A null keyword is sent as ""; "one piece" becomes "onepiece". replaceAll takes a regex,
        // and a single space matches only literal spaces, so tabs and other whitespace are kept.
        show(ApiClient.getApi().searchComics(order, keyword == null ? "" : keyword.replaceAll(" ", ""),
                page, size, SettingsPrefs.isSoundEnabled(), ProviderUtils.getProviderId(SettingsPrefs.isGodMode())));
    }

    public void loadTags(String tag, int page, int size) {
        show(ApiClient.getApi().getComicsByTag(tag, page, size, ProviderUtils.getSafeSource()));
    }

    public void loadTagEntries(String tag, int page, int size) {
        // Same endpoint as loadTags; only the provider argument differs, getProviderId(true) in
        // place of the safe source.
        show(ApiClient.getApi().getComicsByTag(tag, page, size, ProviderUtils.getProviderId(true)));
    }

    private void show(io.reactivex.Flowable<List<ComicInfo>> request) {
        // retryWhen re-subscribes on errors as RetryHandler decides, so only an error that
        // outlasts it reaches the error consumer below.
        request.retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.<List<ComicInfo>>ioMainTransformer())
                .as(this.<List<ComicInfo>>autoDisposeConverter())
                .subscribe(new Consumer<List<ComicInfo>>() {
                    @Override
                    public void accept(List<ComicInfo> comics) throws Exception {
                        // Called on the main thread because of ioMainTransformer, so the view can
                        // update widgets directly.
                        getView().showComics(comics);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error left after retries ends here with its cause dropped; the view
                        // learns only that the page failed.
                        getView().onLoadFailed();
                    }
                });
    }
}
