/*
 * Adds a presenter field, a costRefreshDisabled flag that defaults to false, and a network-failure
 * toast to the reward-video activity.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.utils.ToastUtils;

/**
 * Reward-video activity with a presenter, made by createPresenter() in onCreate.
 */
public abstract class BaseMvpActivity extends RewardVideoActivity {

    protected BasePresenter presenter;
    protected boolean costRefreshDisabled;

    protected abstract BasePresenter createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the presenter is still null while the parent's
        // onCreate is working.
        presenter = createPresenter();
    }

    public void showNetworkError() {
        ToastUtils.show(getString(R.string.network_failed));
    }
}
