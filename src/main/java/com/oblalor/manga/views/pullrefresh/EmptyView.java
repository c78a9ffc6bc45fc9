/*
 * Finds the icon and the text inside contentView, the layout that getLayoutId names, and lets
 * callers change them. setIcon and setText use the fields that setupViews fills, so they need it
 * to have run first, or those fields are still null.
 */
package com.oblalor.manga.views.pullrefresh;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.manga.R;

import unnamed.BaseEmptyStateView;

/**
 * Empty state of a PullToRefreshRecyclerView: an icon above a line of text.
 */
public class EmptyView extends BaseEmptyStateView {

    private ImageView icon;
    private TextView text;

    public EmptyView(Context context, PullToRefreshRecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected void setupViews() {
        icon = contentView.findViewById(R.id.iv_empty_icon);
        text = contentView.findViewById(R.id.tv_empty_text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pull_empty_view;
    }

    /**
     * The argument must be a drawable resource id, and it replaces any image shown before.
     */
    public void setIcon(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }

    public void setText(CharSequence value) {
        text.setText(value);
    }
}
