/*
 * Base for home modules. A subclass picks the item type and says how to reach its ModelBean; this
 * class lays out the title and a nested list of scheme cells. Cell size is fixed once in the
 * constructor from the screen width, the column count and the ratio. Each holder gets its own
 * SchemeCellBinder at that size, plus its own adapter. Each bind sets the title, hands it to that
 * binder as moduleTag and replaces the scheme list.
 */
package com.oblalor.manga.adapter.itemBinder.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.utils.DensityUtils;
import com.oblalor.network.entity.ModelBean;

import java.util.Collections;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.ModuleCallback;

/**
 * A home module: its title over its schemes, laid out in a grid of a given column count, or in one
 * horizontal row when the count is 0.
 */
abstract class ModuleProvider<T> extends ItemViewBinder<T, ModuleProvider.VH> {
    protected final Context mContext;
    private final ModuleCallback callback;
    private final int columns;
    private final boolean showTitle;
    /**
     * Picture sizes in pixels, computed once and shared by every cell this provider creates.
     */
    private final int cellWidth;
    private final int cellHeight;

    /**
     * ratio is the picture's height over its width. A horizontal row uses three-column cells.
     */
    ModuleProvider(Context context, ModuleCallback callback, int columns, float ratio, boolean showTitle) {
        this.mContext = context;
        this.callback = callback;
        this.columns = columns;
        this.showTitle = showTitle;
        // Each cell has 4dp of padding on both sides, the row 8dp.
        int perRow = columns == 0 ? 3 : columns;
        int available = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 16F);
        // Example: a 1080px screen at density 3 leaves 1080 - 48 = 1032px. Three per row gives 344
        // each, minus 24px of padding, so cells are 320 wide; at ratio 1.4 they are 448 high.
        this.cellWidth = available / perRow - DensityUtils.dp2px(context, 8F);
        this.cellHeight = (int) (cellWidth * ratio);
    }

    /**
     * Called on every bind. It must not return null, because the module's title and schemes are
     * read without a check.
     */
    protected abstract ModelBean module(T item);

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        VH vh = new VH(inflater.inflate(R.layout.home_module_item, parent, false));
        // One cell binder per holder, because moduleTag belongs to a single module; a binder
        // shared by several holders would give cells another module's tag.
        vh.cells = new SchemeCellBinder(mContext, callback, cellWidth, cellHeight);
        vh.adapter = new MultiTypeAdapter();
        vh.adapter.register(ModelBean.SchemeBean.class, vh.cells);
        vh.mRvModule.setLayoutManager(columns == 0
                ? new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                : new GridLayoutManager(mContext, columns));
        // Keeps the inner list out of nested scrolling, so it does not take part in the outer
        // feed's scrolling.
        vh.mRvModule.setNestedScrollingEnabled(false);
        vh.mRvModule.setAdapter(vh.adapter);
        return vh;
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull T item) {
        ModelBean module = module(item);
        String title = SchemeCellBinder.text(mContext, module.getTitle());
        holder.mTvTitle.setText(title);
        // The view is hidden, not only emptied, when titles are off or the text is empty; for
        // example, a null TextBean yields "" from text().
        holder.mTvTitle.setVisibility(showTitle && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        // Set before setItems and notify, so the cells bound next read this module's title.
        holder.cells.moduleTag = title;
        holder.adapter.setItems(module.getSchemes() == null ? Collections.emptyList() : module.getSchemes());
        holder.adapter.notifyDataSetChanged();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        RecyclerView mRvModule;
        MultiTypeAdapter adapter;
        SchemeCellBinder cells;

        VH(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_module_title);
            mRvModule = itemView.findViewById(R.id.rv_module);
        }
    }
}
