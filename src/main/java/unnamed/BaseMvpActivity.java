package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.utils.ToastUtils;
import com.uber.autodispose.AutoDisposeConverter;

/**
 * Reward-video activity with a presenter, made by createPresenter() in onCreate.
 */
public abstract class BaseMvpActivity extends RewardVideoActivity {

    protected BasePresenter presenterInit;
    /** The analytics logger of RewardVideoActivity, under the name subclasses use. */
    protected FirebaseAnalytics eventLogger;
    protected boolean costRefreshDisabled;

    protected abstract BasePresenter createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventLogger = firebaseAnalytics;
        presenterInit = createPresenter();
    }

    protected <T> AutoDisposeConverter<T> createPresenterScope() {
        return autoDisposeConverter();
    }

    public void showNetworkError() {
        ToastUtils.show(getString(R.string.network_failed));
    }

    protected void reloadData() {
        onRefreshData();
    }
}
