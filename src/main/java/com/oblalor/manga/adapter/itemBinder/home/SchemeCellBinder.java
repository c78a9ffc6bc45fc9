package com.oblalor.manga.adapter.itemBinder.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblalor.manga.R;
import com.oblalor.manga.ui.ComicDetailActivity;
import com.oblalor.manga.ui.TagsActivity;
import com.oblalor.manga.utils.ImageUtils;
import com.oblalor.manga.utils.PreferenceUtils;
import com.oblalor.network.entity.ModelBean;

import me.drakeet.multitype.ItemViewBinder;

import unnamed.ModuleCallback;

/**
 * One scheme of a home module: its picture at a fixed size and its title. Shared by the module
 * providers of this package.
 */
class SchemeCellBinder extends ItemViewBinder<ModelBean.SchemeBean, SchemeCellBinder.VH> {
    private final Context mContext;
    private final ModuleCallback callback;
    /**
     * Title of the module being bound, handed to the callback; set by the module's provider.
     */
    String moduleTag;
    private final int width;
    private final int height;

    SchemeCellBinder(Context context, ModuleCallback callback, int width, int height) {
        this.mContext = context;
        this.callback = callback;
        this.width = width;
        this.height = height;
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        VH vh = new VH(inflater.inflate(R.layout.comic_cover_item, parent, false));
        ViewGroup.LayoutParams params = vh.mIvCover.getLayoutParams();
        params.width = width;
        params.height = height;
        vh.mIvCover.setLayoutParams(params);
        return vh;
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull final ModelBean.SchemeBean item) {
        Glide.with(mContext).load(ImageUtils.buildImageUrl(item.getImg1(), width, height))
                .apply(ImageUtils.getSizedPlaceholder(width, height))
                .into(holder.mIvCover);
        holder.mTvTitle.setText(text(mContext, item.getTitle()));
        final int position = getPosition(holder);
        holder.itemView.setOnClickListener(v -> open(mContext, item, callback, moduleTag, position));
    }

    /**
     * Language 1 reads the English text, any other the Chinese one, as LandBinder does.
     */
    static String text(Context context, ModelBean.TextBean text) {
        if (text == null) return "";
        return PreferenceUtils.getUiLanguage(context) == 1 ? text.getEn() : text.getZh();
    }

    /**
     * A scheme naming a comic opens its detail page; any other opens the scheme's list.
     */
    static void open(Context context, ModelBean.SchemeBean scheme, ModuleCallback callback, String moduleTag, int position) {
        if (scheme.getComic_id() > 0) {
            if (callback != null) callback.onItemEvent(moduleTag, position, 0, scheme.getComic_id());
            ComicDetailActivity.launch(context, scheme.getComic_id());
        } else {
            TagsActivity.startSearchActivity(context, text(context, scheme.getTitle()),
                    text(context, scheme.getIntroduction()), scheme.getScheme(), scheme.getImg2());
        }
    }

    static class VH extends RecyclerView.ViewHolder {
        ImageView mIvCover;
        TextView mTvTitle;

        VH(View itemView) {
            super(itemView);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
