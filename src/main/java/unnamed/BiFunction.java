package unnamed;

/** RxJava's BiFunction under the name the app uses. */
public interface BiFunction<T1, T2, R> extends io.reactivex.functions.BiFunction<T1, T2, R> {
}
