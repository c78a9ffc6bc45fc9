/*
 * Inflates a layout chosen by the subclass and installs it as the empty view of a pull-to-refresh
 * list during construction; subclasses supply the layout id and fill in its child views.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;

/**
 * 空状态view基类。
 */

public abstract class BaseEmptyStateView {

    protected Context context;
    protected PullToRefreshRecyclerView recyclerView;
    protected View contentView;

    public BaseEmptyStateView(Context context, PullToRefreshRecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;

        // Runs in the constructor, so subclass overrides run before the subclass's own field
        // initializers.
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(getLayoutId(), null);
        recyclerView.setEmptyView(contentView);
        // Called after contentView is set, so overrides can find children in it.
        setupViews();

    }

    /**
     * 为包含的子view设置数据。
     */
    protected abstract void setupViews();

    /**
     * 空状态view的layout id。
     */
    @LayoutRes
    public abstract int getLayoutId();

    public void setEmptyClickListener(View.OnClickListener listener) {
        contentView.setOnClickListener(listener);
    }
}
