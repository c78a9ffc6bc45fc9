/*
 * Abstract activity base. onCreate calls the subclass's createBasePresenter once, after
 * super.onCreate. initViews builds an empty Items list bound to a MultiTypeAdapter.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Activity with a presenter from createBasePresenter() and one comic list adapter that
 * initViews() creates.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected BasePresenter presenter;
    protected MultiTypeAdapter comicAdapter;
    protected Items comicItems;

    protected abstract BasePresenter createBasePresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createBasePresenter();
    }

    /**
     * Call this before using comicAdapter or comicItems, which stay null until then. Calling it
     * again replaces both with new empty ones.
     */
    protected void initViews() {
        comicItems = new Items();
        comicAdapter = new MultiTypeAdapter(comicItems);
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void hideLoading() {
    }

    public Context getContext() {
        return this;
    }
}
