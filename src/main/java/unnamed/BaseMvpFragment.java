package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Lazy-loading fragment (com.oblalor.manga.base.BaseFragment) with a presenter from
 * onCreatePresenter(). A failed request (showError) ends the loading indicators, and the read
 * history is refreshed on every resume.
 */
public abstract class BaseMvpFragment extends com.oblalor.manga.base.BaseFragment {

    protected BasePresenter presenter;
    protected Activity activity;

    protected abstract BasePresenter onCreatePresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = onCreatePresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshReadHistory();
    }

    public void showError() {
    }

    public void refreshReadHistory() {
    }
}
