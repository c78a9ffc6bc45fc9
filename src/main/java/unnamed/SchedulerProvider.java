package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** RxJava's io scheduler. */
public class SchedulerProvider {

    public static Scheduler io() {
        return Schedulers.io();
    }
}
