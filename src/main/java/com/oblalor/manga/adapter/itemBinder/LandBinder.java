/*
 * Renders a ModelBean scheme entry as one landscape cover image in a multitype RecyclerView list,
 * and opens TagsActivity when the cover is tapped. The constructor converts a fixed 320 by 150 dp
 * size to pixels once. onCreateViewHolder inflates the row, and VH fills its ImageView through
 * ButterKnife. onBindViewHolder then loads the cover with Glide at that size and attaches a click
 * listener built from the bound item. The Context given to the constructor is used for Glide
 * requests, the language preference lookup and the activity launch.
 */
package com.oblalor.manga.adapter.itemBinder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.oblalor.manga.R;
import com.oblalor.manga.ui.TagsActivity;
import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.DensityUtils;
import com.oblalor.manga.utils.PreferenceUtils;
import com.oblalor.network.entity.ModelBean;

import me.drakeet.multitype.ItemViewBinder;

import com.bumptech.glide.request.RequestOptions;

public class LandBinder extends ItemViewBinder<ModelBean.SchemeBean, LandBinder.VH> {
    private Context mContext;
    private int mCoverWidth;
    private int mCoverHeight;

    public LandBinder(Context context) {
        this.mContext = context;
        // Pixel sizes are computed once here and reused by every bind, so Glide decodes each cover
        // at 320 by 150 dp rather than at its source size.
        mCoverWidth = DensityUtils.dp2px(context, 320);
        mCoverHeight = DensityUtils.dp2px(context, 150);
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.horizontal_land_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull final ModelBean.SchemeBean item) {
        // With an empty img1 no request is made, and the recycled view is cleared of whatever it
        // showed before.
        if (!TextUtils.isEmpty(item.getImg1())) {
            Glide.with(mContext).asBitmap()
                    .apply(new RequestOptions().override(mCoverWidth, mCoverHeight))
                    .load(AppConstant.getImageHost() + "/" + item.getImg1()).into(holder.mIvCover);
        } else {
            Glide.with(mContext).clear(holder.mIvCover);
        }
        // A new listener is set on every bind, so a recycled view always acts on the item it
        // currently shows, captured through the final parameter.
        holder.mIvCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A UI language value of 1 picks the English title and introduction, and any other
                // value picks the Chinese ones; scheme and img2 are passed the same way in both
                // cases.
                if (PreferenceUtils.getUiLanguage(mContext) == 1) {
                    TagsActivity.startSearchActivity(LandBinder.this.mContext, item.getTitle().getEn(), item.getIntroduction().getEn(), item.getScheme(), item.getImg2());
                } else {
                    TagsActivity.startSearchActivity(LandBinder.this.mContext, item.getTitle().getZh(), item.getIntroduction().getZh(), item.getScheme(), item.getImg2());
                }

            }
        });

    }

    class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        ImageView mIvCover;

        public VH(View itemView) {
            super(itemView);
            // The bind fills mIvCover from R.id.iv_cover and fails at once if the inflated layout
            // lacks that required view.
            ButterKnife.bind(this, itemView);
        }
    }
}
