/*
 * Loads everything a comic detail screen shows and sends each result to the attached
 * ComicDetailView: the comic itself, a first page of chapters, read history, related comics, and
 * the signed-in user's collection and admire state. Each request runs through ioMainTransformer
 * and the presenter's autoDisposeConverter, so view callbacks run after the scheduler hop and are
 * bound to the presenter's dispose lifecycle. Most account actions return early without a call or
 * a view callback when no user is signed in. The only state kept between calls is detailLoaded,
 * which loadComicDetail must set before loadReadHistory does anything.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.oblalor.manga.R;
import com.oblalor.manga.base.App;
import com.oblalor.manga.event.ComicReadCostEvent;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.HistoryRepository;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.AdmireEntity;
import com.oblalor.network.entity.BookSubscriptionEntity;
import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.ComicReadHistoryInfo;
import com.oblalor.network.entity.DailyMission;
import com.oblalor.network.user.UserManager;
import com.oblalor.network.utils.ErrorUtils;
import com.oblalor.network.utils.ProviderUtils;
import com.oblalor.network.utils.RetryHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;
import io.reactivex.functions.Consumer;

public class ComicDetailPresenter extends BasePresenter<ComicDetailView> {

    /**
     * Set only by a successful loadComicDetail and never reset, so once one detail load succeeds,
     * every later loadReadHistory call on this presenter runs.
     */
    private boolean detailLoaded = false;

    public ComicDetailPresenter(AppCompatActivity context) {
        super(context);
    }

    /**
     * Marks the detail as loaded before handing it to the view; on failure the flag stays as it
     * was and the view shows its error state.
     */
    public void loadComicDetail(long comicId) {
        ApiClient.getApi().getComicDetail(comicId).retryWhen(new RetryHandler(3))
                .compose(SchedulerTransformers.<ComicInfo>ioMainTransformer())
                .as(this.<ComicInfo>autoDisposeConverter()).subscribe(new Consumer<ComicInfo>() {
                    @Override
                    public void accept(ComicInfo value) throws Exception {
                        detailLoaded = true;
                        getView().showComicDetail(value);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.log("fetchComicDetail:" + e.getMessage());
                        getView().showError();
                    }
                });
    }

    public void loadChapters(final long comicId, final String chapterOrder) {
        // Passes the literal 1 and 9 with the order string; with "desc" the whole returned list
        // goes to the view, while any other order sends only the first entry straight to
        // readChapterFromList.
        ApiClient.getApi().getChapters(comicId, 1, 9, chapterOrder)
                .retryWhen(new RetryHandler(3))
                .compose(SchedulerTransformers.<List<ChapterInfo>>ioMainTransformer())
                .as(this.<List<ChapterInfo>>autoDisposeConverter()).subscribe(new Consumer<List<ChapterInfo>>() {
                    @Override
                    public void accept(List<ChapterInfo> values) throws Exception {
                        // A chapter that costs score turns the screen's cost checks on for this
                        // comic; each chapter's own cost and payment still decide.
                        for (ChapterInfo chapter : values) {
                            if (chapter.getCost_score() > 0) {
                                EventBus.getDefault().post(new ComicReadCostEvent(true, comicId));
                                break;
                            }
                        }
                        // An empty result calls neither view method, so the view keeps whatever
                        // chapter state it had.
                        if(values.size() > 0){
                            if (chapterOrder.equals("desc")) {
                                getView().showChapters(values);
                            } else {
                                getView().readChapterFromList(values.get(0));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.log("fetchChapters:" + e.getMessage());
                        // Two failure results let the view tell them apart: null when ErrorUtils
                        // reports NO_HTTP_ANSWER, an empty list for every other error.
                        if (ErrorUtils.getErrorCode(e) == ErrorUtils.NO_HTTP_ANSWER) {
                            getView().showChapters(null);
                        } else {
                            getView().showChapters(new ArrayList<ChapterInfo>());
                        }
                    }
                });
    }

    public void loadReadHistory(final long comicId) {
        ToastUtils.log("fetchReadHistory");
        //漫画详情加载完成后才取阅读历史
        if (detailLoaded) {
            // The history arrives through a callback from HistoryRepository rather than an Rx
            // stream.
            HistoryRepository.getReadHistory(comicId, new ReadHistoryCallback() {
                @Override
                public void onReadHistory(ComicReadHistoryInfo comicReadHistoryInfo) {
                    // This callback is not tied to autoDisposeConverter, so the view may already
                    // be gone when it fires.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().showReadHistory(comicReadHistoryInfo);
                }
            });
        }
    }

    public void loadRelatedComics(final long comicId, String keyword) {
        // Spaces are stripped from the keyword before searching, so "One Piece" is sent as
        // "OnePiece"; the sound and reader-wide settings are read at call time and go into the
        // query.
        ApiClient.getApi()
                .searchComics("s_update_time desc", keyword.replaceAll(" ", ""), 1, 11,
                        SettingsPrefs.isSoundEnabled(), ProviderUtils.getProviderId(SettingsPrefs.isReaderWide()))
                .retryWhen(new RetryHandler(3))
                .compose(SchedulerTransformers.<List<ComicInfo>>ioMainTransformer())
                .as(this.<List<ComicInfo>>autoDisposeConverter()).subscribe(new Consumer<List<ComicInfo>>() {
                    @Override
                    public void accept(List<ComicInfo> comicInfos) throws Exception {
                        ComicInfo removeComicInfo = null;
                        // The comic being viewed can appear in its own search results, so the
                        // first entry with the same id is found here and dropped before display.
                        for (ComicInfo comicInfo : comicInfos) {
                            if (comicInfo.getId() == comicId) {
                                removeComicInfo = comicInfo;
                                break;
                            }
                        }
                        if (removeComicInfo != null) {
                            // Only that one match is removed; if the list had 11 entries and one
                            // matched, the view gets 10.
                            comicInfos.remove(removeComicInfo);
                        }
                        getView().showRelatedComics(comicInfos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Failures are only logged, so the related section stays as it was.
                        ToastUtils.log(e.getMessage());
                    }
                });
    }

    public void loadCollectedComic(long comicId) {
        // With no signed-in user the view is told the comic is not collected, without any request.
        if (UserManager.getUser() == null) {
            getView().showCollectedComic(null);
            return;
        }
        ApiClient
                .getApi()
                .getCollectedComic(comicId)
                .compose(SchedulerTransformers.<List<ComicInfo>>ioMainTransformer())
                .as(this.<List<ComicInfo>>autoDisposeConverter()).subscribe(new Consumer<List<ComicInfo>>() {
                    @Override
                    public void accept(List<ComicInfo> comicInfos) throws Exception {
                        if (!isViewAttached()) {
                            return;
                        }
                        // Only the first returned entry is used; an empty list means the comic is
                        // not in the user's collection.
                        if (comicInfos.size() > 0) {
                            getView().showCollectedComic(comicInfos.get(0));
                        } else {
                            getView().showCollectedComic(null);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A failed lookup is shown the same way as not collected.
                        getView().showCollectedComic(null);
                    }
                });
    }

    /**
     * Adds the comic to the user's collection; with no user it returns without any view callback.
     */
    public void subscribe(long comicId) {
        if (UserManager.getUser() == null) {
            return;
        }
        ApiClient
                .getApi()
                .subscribeComic(comicId)
                .compose(SchedulerTransformers.<BookSubscriptionEntity>ioMainTransformer())
                .retryWhen(new RetryHandler())
                .as(this.<BookSubscriptionEntity>autoDisposeConverter())
                .subscribe(new Consumer<BookSubscriptionEntity>() {
                    @Override
                    public void accept(BookSubscriptionEntity entity) throws Exception {
                        // The success toast is shown before the view receives the new subscription
                        // entity.
                        ToastUtils.show(App.getInstance().getString(R.string.fav_success));
                        getView().showSubscribeResult(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.log("subscribe" + e.getMessage());
                        getView().showError();
                    }
                });
    }

    /**
     * Asks whether the signed-in user has admired this comic; with no user the view gets no
     * callback at all.
     */
    public void loadAdmireState(final long comicId){
        if (UserManager.getUser() == null) {
            return;
        }
        DailyMission.isAdmire(comicId)
                .compose(SchedulerTransformers.<List<AdmireEntity>>ioMainTransformer())
                .retryWhen(new RetryHandler())
                .as(this.<List<AdmireEntity>>autoDisposeConverter())
                .subscribe(new Consumer<List<AdmireEntity>>() {
                    @Override
                    public void accept(List<AdmireEntity> entities) throws Exception {
                        // A non-empty list counts as admired and its first entry is passed on, so
                        // the view keeps that entity and its id for a later cancelAdmire.
                        if (entities.size() > 0) {
                            getView().showAdmireState(true, entities.get(0));
                        }else {
                            getView().showAdmireState(false, null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Unlike most failures here this one is shown to the user as a toast, and
                        // the admire state in the view is left unchanged.
                        ToastUtils.show("isAdmire:" + e.getMessage());
                    }
                });
    }

    /**
     * Takes the id of an admire record, not a comic id, so callers need the AdmireEntity received
     * from loadAdmireState or admireBook.
     */
    public void cancelAdmire(long admireId){
        if (UserManager.getUser() == null) {
            return;
        }
        DailyMission.unAdmireBook(admireId)
                .compose(SchedulerTransformers.<Response<Void>>ioMainTransformer())
                .retryWhen(new RetryHandler())
                .as(this.<Response<Void>>autoDisposeConverter())
                .subscribe(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(Response<Void> response) throws Exception {
                        // The response body and status are not read; any Response that reaches
                        // this consumer switches the view to not admired.
                        getView().showAdmireState(false, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        getView().showError();
                    }
                });
    }

    /**
     * Creates an admire record for the comic and hands the returned entity to the view as the new
     * admired state.
     */
    public void admireBook(long comicId){
        if (UserManager.getUser() == null) {
            return;
        }
        DailyMission.admireBook(comicId)
                .compose(SchedulerTransformers.<AdmireEntity>ioMainTransformer())
                .retryWhen(new RetryHandler())
                .as(this.<AdmireEntity>autoDisposeConverter())
                .subscribe(new Consumer<AdmireEntity>() {
                    @Override
                    public void accept(AdmireEntity admireEntity) throws Exception {
                        getView().showAdmireState(true, admireEntity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.show("admireBook:" + e.getMessage());
                        // On failure the view is put back to not admired, after a toast with the
                        // error message.
                        getView().showAdmireState(false, null);
                    }
                });
    }

    /**
     * Takes the subscription id rather than the comic id; with no user it returns without any view
     * callback.
     */
    public void unsubscribe(long subscriptionId) {
        if (UserManager.getUser() == null) {
            return;
        }
        ApiClient.getApi()
                .unsubscribeComic(subscriptionId)
                .compose(SchedulerTransformers.<Response<Void>>ioMainTransformer())
                .retryWhen(new RetryHandler())
                .as(this.<Response<Void>>autoDisposeConverter())
                .subscribe(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(Response<Void> response) throws Exception {
                        // Success reuses the not collected path of showCollectedComic, so the view
                        // treats it the same as a comic that was never collected.
                        getView().showCollectedComic(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        getView().showError();
                    }
                });
    }

}
