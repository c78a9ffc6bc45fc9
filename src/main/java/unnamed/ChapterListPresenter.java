/*
 * Presenter that fetches one page of a comic's chapters and passes either the list or an error
 * signal to the attached ChapterView. The constructor hands the activity to BasePresenter, which
 * supplies the getView and autoDisposeConverter used by the request chain.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.utils.RetryHandler;

import java.util.List;
import io.reactivex.functions.Consumer;

public class ChapterListPresenter extends BasePresenter<ChapterView> {

    public ChapterListPresenter(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * Requests one page of chapters in ascending order. Failures pass through RetryHandler(3)
     * before showError is reached, and autoDisposeConverter ties the subscription to the
     * screen's lifecycle.
     */
    public void loadChapters(long comicId, int page, int size) {
        // retryWhen comes before compose, so each retry resubscribes to the raw request before the
        // scheduler transformer applies. The as() converter is placed last, just before subscribe,
        // so that the two consumers below are the ones bound to the lifecycle.
        ApiClient.getApi()
                .getChapters(comicId, page, size, "asc")
                .retryWhen(new RetryHandler(3))
                .compose(SchedulerTransformers.<List<ChapterInfo>>ioMainTransformer())
                .as(this.<List<ChapterInfo>>autoDisposeConverter())
                .subscribe(new Consumer<List<ChapterInfo>>() {
                    @Override
                    public void accept(List<ChapterInfo> chapterInfos) throws Exception {
                        getView().showChapters(chapterInfos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().showError();
                    }
                });


    }
}
