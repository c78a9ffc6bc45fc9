package unnamed;

/** RxJava's Function under the name the app uses. */
public interface Function<T, R> extends io.reactivex.functions.Function<T, R> {
}
