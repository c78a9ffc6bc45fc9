/*
 * Turns a HeadVpEntity's module into a horizontal strip with one banner page per scheme. Each view
 * holder builds its own MultiTypeAdapter over the TypePool given to the constructor, a horizontal
 * LinearLayoutManager and a PagerSnapHelper. Each bind swaps in the module's scheme list and
 * redraws the whole strip.
 */
package com.oblalor.manga.adapter.itemBinder.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.LandBinder;
import com.oblalor.manga.entity.wrapper.HeadVpEntity;
import me.drakeet.multitype.TypePool;
import com.oblalor.network.entity.ModelBean;

import java.util.Collections;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Head of the home feed: the module's schemes as banners that page sideways one at a time, each
 * drawn by LandBinder.
 */
public class HeadVPProvider extends ItemViewBinder<HeadVpEntity, HeadVPProvider.VH> {
    private final Context mContext;
    /**
     * Every strip adapter created below reads this pool, so it must hold the SchemeBean binder
     * before the first strip is bound; the constructor registers it.
     */
    private final TypePool typePool;

    public HeadVPProvider(Context context, TypePool typePool) {
        this.mContext = context;
        this.typePool = typePool;
        // Registered once in the shared pool, which every banner strip's adapter reads; the linker
        // picks the only binder of the class.
        typePool.register(ModelBean.SchemeBean.class, new LandBinder(context), (position, scheme) -> 0);
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        VH vh = new VH(inflater.inflate(R.layout.head_vp_item, parent, false));
        // Starts with an empty list; the schemes arrive in onBindViewHolder.
        vh.adapter = new MultiTypeAdapter(Collections.emptyList(), typePool);
        vh.mRvBanner.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The snap helper settles each scroll or fling on a single banner, so the strip pages one
        // banner at a time.
        new PagerSnapHelper().attachToRecyclerView(vh.mRvBanner);
        vh.mRvBanner.setAdapter(vh.adapter);
        return vh;
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull HeadVpEntity item) {
        ModelBean module = item.getModule();
        // A module with no schemes is given an empty list, which clears the banners the recycled
        // holder showed before.
        holder.adapter.setItems(module.getSchemes() == null ? Collections.emptyList() : module.getSchemes());
        // The whole list is replaced and no difference is computed, so the whole strip is redrawn.
        holder.adapter.notifyDataSetChanged();
    }

    static class VH extends RecyclerView.ViewHolder {
        RecyclerView mRvBanner;
        MultiTypeAdapter adapter;

        VH(View itemView) {
            super(itemView);
            mRvBanner = itemView.findViewById(R.id.rv_banner);
        }
    }
}
