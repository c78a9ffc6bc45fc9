package com.oblalor.network;

import com.oblalor.network.entity.ComicReadHistoryInfo;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/** The read history list of the library's history tab. */
public class ComicRepository {

    public static List<ComicReadHistoryInfo> getHistory() {
        return HistoryManager.loadAllHistory();
    }

    /** Deletes the entries on the io thread; completes on the main thread. */
    public static Flowable<Boolean> deleteHistory(final List<ComicReadHistoryInfo> items) {
        return Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ComicReadHistoryInfo item : items) {
                    HistoryManager.deleteReadHistory(item.getBook_id());
                }
                return true;
            }
        }).compose(SchedulerTransformers.<Boolean>ioMainTransformer());
    }
}
