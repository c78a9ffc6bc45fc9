/*
 * Shows a SinglePicModuleEntity as one full-width picture. The picture size is computed once in
 * the constructor and applied to each holder's ImageView when the holder is created. Each bind
 * loads the first scheme's picture through Glide at that size and routes taps through
 * SchemeCellBinder.open, with the module title as tag. A module without schemes clears both the
 * picture and the tap instead.
 */
package com.oblalor.manga.adapter.itemBinder.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.oblalor.manga.R;
import com.oblalor.manga.entity.wrapper.SinglePicModuleEntity;
import com.oblalor.manga.utils.DensityUtils;
import com.oblalor.manga.utils.ImageUtils;
import com.oblalor.network.entity.ModelBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Home module shown as one wide picture, the module's first scheme; a tap opens it.
 */
public class SinglePicModuleProvider extends ItemViewBinder<SinglePicModuleEntity, SinglePicModuleProvider.VH> {
    private final Context mContext;
    private final int width;
    private final int height;

    public SinglePicModuleProvider(Context context) {
        this.mContext = context;
        // Full width less 8dp each side, at 16:9 (e.g. 1080px at density 3: 1032 x 580).
        this.width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 16F);
        // Multiplying before dividing keeps precision: 1032 * 9 / 16 gives 580, while 1032 / 16 *
        // 9 would give 576.
        this.height = width * 9 / 16;
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        VH vh = new VH(inflater.inflate(R.layout.single_pic_module_item, parent, false));
        // The size is set when the holder is created, so every recycled holder already has the
        // size that the image URL asks for.
        ViewGroup.LayoutParams params = vh.mIv.getLayoutParams();
        params.width = width;
        params.height = height;
        vh.mIv.setLayoutParams(params);
        return vh;
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull SinglePicModuleEntity item) {
        ModelBean module = item.getModule();
        if (module.getSchemes() == null || module.getSchemes().isEmpty()) {
            // Clears whatever Glide loaded for this holder's previous item and drops its tap
            // handler, so a reused row shows no stale picture.
            Glide.with(mContext).clear(holder.mIv);
            holder.mIv.setOnClickListener(null);
            return;
        }
        final ModelBean.SchemeBean scheme = module.getSchemes().get(0);
        Glide.with(mContext).load(ImageUtils.buildImageUrl(scheme.getImg1(), width, height))
                .apply(ImageUtils.getSizedPlaceholder(width, height))
                .into(holder.mIv);
        final String tag = SchemeCellBinder.text(mContext, module.getTitle());
        // No callback is passed, so tapping a comic scheme here reports no item event; position 0
        // is the only scheme used.
        holder.mIv.setOnClickListener(v -> SchemeCellBinder.open(mContext, scheme, null, tag, 0));
    }

    static class VH extends RecyclerView.ViewHolder {
        ImageView mIv;

        VH(View itemView) {
            super(itemView);
            mIv = itemView.findViewById(R.id.iv_single_pic);
        }
    }
}
