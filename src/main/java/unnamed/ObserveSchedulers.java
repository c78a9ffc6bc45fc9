package unnamed;

import io.reactivex.Scheduler;

/** The main-thread scheduler under the name TransferComicFragment uses. */
public class ObserveSchedulers {

    public static Scheduler ui() {
        return MainSchedulerProvider.mainThread();
    }
}
