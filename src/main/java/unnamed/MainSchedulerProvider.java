package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** RxAndroid's main-thread scheduler; MainThreadScheduler and ObserveSchedulers reach it too. */
public class MainSchedulerProvider {

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
