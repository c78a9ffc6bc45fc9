package unnamed;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Presenter of a screen (activity or fragment) that is also its view: subscriptions made through
 * autoDisposeConverter end with the screen's lifecycle.
 */
public class BasePresenter<V> {

    private final LifecycleOwner owner;
    private final V view;

    @SuppressWarnings("unchecked")
    public BasePresenter(LifecycleOwner owner) {
        this.owner = owner;
        this.view = (V) owner;
    }

    public V getView() {
        return view;
    }

    /**
     * False once the screen is destroyed.
     */
    public boolean isViewAttached() {
        return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
    }

    public <T> AutoDisposeConverter<T> autoDisposeConverter() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner));
    }
}
