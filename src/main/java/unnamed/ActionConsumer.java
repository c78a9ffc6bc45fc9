package unnamed;

/** RxJava's Consumer under the name the app's subscribers use. */
public interface ActionConsumer<T> extends io.reactivex.functions.Consumer<T> {
}
