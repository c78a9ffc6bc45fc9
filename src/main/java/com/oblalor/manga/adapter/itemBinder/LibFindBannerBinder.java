/*
 * Shows an IndexListBean as a full-width 16:9 banner image with its title, and opens the comic
 * when the image is tapped. The constructor fixes the banner size from the screen width and builds
 * sized Glide placeholder options once. onCreateViewHolder inflates the item and forces the image
 * view to that size. onBindViewHolder then requests a cover URL for the same dimensions, loads it,
 * and sets the title and the click handler. View size, URL size and placeholder size all come from
 * mItemWidth and mItemHeight, so changing them in the constructor changes all three together.
 */
package com.oblalor.manga.adapter.itemBinder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.oblalor.manga.R;
import com.oblalor.manga.utils.ComicNavigator;
import com.oblalor.manga.utils.DensityUtils;
import com.oblalor.manga.utils.ImageUtils;
import com.oblalor.network.entity.IndexListBean;

import me.drakeet.multitype.ItemViewBinder;

import com.bumptech.glide.request.RequestOptions;

/**
 * 横图处理器
 */
public class LibFindBannerBinder extends ItemViewBinder<IndexListBean, LibFindBannerBinder.VH> {
    private Context mContext;
    private RequestOptions mOptions;
    private int mItemWidth;
    private int mItemHeight;

    public LibFindBannerBinder(Context context) {
        this.mContext = context;
        // Width is the screen width less 32 dp, and height keeps 16:9 through integer division;
        // for example, a 1080 px screen at 3x density gives 1080 - 96 = 984 px wide and 984 * 9 /
        // 16 = 553 px high.
        mItemWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 32);
        mItemHeight = mItemWidth * 9 / 16;

        mOptions = ImageUtils.getSizedPlaceholder(mItemWidth, mItemHeight);
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        VH vh = new VH(inflater.inflate(R.layout.lib_find_banner_item, parent, false));
        setItemSize(vh.mIv);
        return vh;
    }

    private void setItemSize(View iv) {
        // The cast requires the image view's parent in lib_find_banner_item to supply
        // LinearLayoutCompat params; any other params type throws ClassCastException.
        LinearLayoutCompat.LayoutParams params = (LinearLayoutCompat.LayoutParams) iv.getLayoutParams();
        params.width = mItemWidth;
        params.height = mItemHeight;
        iv.setLayoutParams(params);
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull final IndexListBean item) {
        final String url = ImageUtils.getCoverUrl(item, mItemWidth, mItemHeight);
        // If the cover fails to load, Glide shows instead the drawable that ImageUtils builds from
        // the item's provider and the same URL.
        Glide.with(mContext).load(url)
                .apply(mOptions)
                .error(ImageUtils.loadDrawable(mContext, item.getProvider(), url))
                .into(holder.mIv);
        holder.mTvName.setText(item.getTitle());
        holder.mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping hands the whole item to ComicNavigator, with the constant 5 as the
                // second argument.
                ComicNavigator.startComic(mContext, 5, item);
            }
        });
    }


    class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv)
        ImageView mIv;
        @BindView(R.id.tv_name)
        TextView mTvName;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
