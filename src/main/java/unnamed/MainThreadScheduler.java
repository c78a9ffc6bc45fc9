package unnamed;

/** Another name for MainSchedulerProvider (mainThread()). */
public class MainThreadScheduler extends MainSchedulerProvider {
}
