package unnamed;

/** RxJava's Function under the name HomeLibraryFragment's map uses. */
public interface MapFunction<T, R> extends io.reactivex.functions.Function<T, R> {
}
