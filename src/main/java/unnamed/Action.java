package unnamed;

/** RxJava's Action under the name the app uses. */
public interface Action extends io.reactivex.functions.Action {
}
