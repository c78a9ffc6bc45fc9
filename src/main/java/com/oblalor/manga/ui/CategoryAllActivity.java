/*
 * Screen that lists manga genres in a flow layout, combining fixed rows built in code with the
 * genre list fetched from the API. onCreate binds views with ButterKnife and calls initViews,
 * which prepares the inherited adapter, reads the "isH" extra into adultsOnly, registers one
 * binder per item class and then calls loadGenres. The items list and adapter come from the base
 * class, and loadGenres appends to that list, placing the network result after any built-in rows.
 */
package com.oblalor.manga.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.develop.rth.gragwithflowlayout.FlowDragLayoutManager;
import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.Category2Binder;
import com.oblalor.manga.adapter.itemBinder.Genres1Binder;
import com.oblalor.manga.adapter.itemBinder.Genres2Binder;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.entity.GenresEntity;
import com.oblalor.manga.entity.wrapper.Category2Entity;
import com.oblalor.manga.entity.wrapper.Genres2Entity;
import com.oblalor.manga.utils.StatusBarUtils;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.GenresUploadEntity;
import com.oblalor.network.utils.ProviderUtils;
import com.oblalor.network.utils.RetryHandler;

import java.util.Arrays;
import java.util.List;

import unnamed.ApiClient;
import io.reactivex.functions.Consumer;

public class CategoryAllActivity extends RewardVideoActivity {
    @BindView(R.id.fl_back)
    FrameLayout mFlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        StatusBarUtils.setLightMode(this, true);
        ButterKnife.bind(this);

        initViews();
    }


    @Override
    public void onRefreshData() {
        super.onRefreshData();
    }

    private void initViews() {
        initAdapter();
        // Must be read before the Genres1Binder below is built and before loadGenres runs, since
        // both of them use this flag.
        adultsOnly = getIntent().getBooleanExtra("isH", false);
        mTvTitle.setText(getResources().getString(R.string.categories));
        // Each register call pairs an item class with the binder that draws it; loadGenres fills
        // the list with Genres2Entity rows and GenresUploadEntity items.
        adapter.register(Category2Entity.class, new Category2Binder(this));
        adapter.register(Genres2Entity.class, new Genres2Binder(this));
        adapter.register(GenresUploadEntity.class, new Genres1Binder(this, adultsOnly));
        mRecyclerview.setLayoutManager(new FlowDragLayoutManager());
        mRecyclerview.setAdapter(adapter);
        mFlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadGenres();
    }

    private boolean adultsOnly;

    /**
     * Convenience launcher; the flag travels as the "isH" extra that initViews reads back, with
     * false as the default when the extra is absent.
     */
    public static void start(Context context, boolean adultsOnly) {
        Intent starter = new Intent(context, CategoryAllActivity.class);
        starter.putExtra("isH", adultsOnly);
        context.startActivity(starter);
    }

    private void loadGenres() {

        // built-in genre entries
        if (adultsOnly) {
            items.add(new Genres2Entity(true, Arrays.asList(
                    new GenresEntity(getString(R.string.genres_manga), getString(R.string.genres_manga_desp)
                            , R.drawable.ic_genres_big, R.drawable.ic_genres_big, "Manga"),
                    new GenresEntity(getString(R.string.genres_doujinshi), getString(R.string.genres_doujinshi_desp)
                            , R.drawable.ic_genres_big, R.drawable.ic_genres_big, "Doujinshi")
            )));
            items.add(new Genres2Entity(Arrays.asList(
                    new GenresEntity(getString(R.string.genres_western), getString(R.string.genres_western_desp)
                            , R.drawable.ic_genres_big, R.drawable.ic_genres_big, "Western"),
                    new GenresEntity(getString(R.string.genres_artistcg), getString(R.string.genres_artistcg_desp)
                            , R.drawable.ic_genres_big, R.drawable.ic_genres_big, "Artist CG")

            )));
            items.add(new Genres2Entity(Arrays.asList(
                    new GenresEntity(getString(R.string.genres_nonh), getString(R.string.genres_nonh_desp)
                            , R.drawable.ic_genres_big, R.drawable.ic_genres_big, "Non-H"),
                    new GenresEntity(getString(R.string.genres_ImageSet), getString(R.string.genres_set_desp)
                            , R.drawable.ic_genres_big, R.drawable.ic_genres_big, "imageset")

            )));
            items.add(new Genres2Entity(Arrays.asList(
                    new GenresEntity(getString(R.string.genres_misc), getString(R.string.genres_misc_desp)
                            , R.drawable.ic_genres_big, R.drawable.ic_genres_big, "Misc"),
                    new GenresEntity(getString(R.string.genres_user), getString(R.string.genres_user_desp)
                            , R.drawable.ic_genres_big, R.drawable.ic_genres_big, "user")
            )));
        }

        // The request's filter parameters are derived from adultsOnly. RetryHandler decides when a
        // failed request is retried, and the subscription is tied to the activity through the base
        // class's autoDisposeConverter.
        ApiClient.getApi().getGenres(ProviderUtils.getFilterParams(adultsOnly))
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.ioMainTransformer())
                .as(autoDisposeConverter())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onGenresLoaded((List) o);
                    }

                    public void onGenresLoaded(List<GenresUploadEntity> genres) throws Exception {
                        // Appended after the built-in rows, so in adults-only mode the fetched
                        // genres follow the eight fixed ones; for example, 10 fetched items give
                        // the 4 built-in rows followed by those 10.
                        items.addAll(genres);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onGenresError((Throwable) o);
                    }

                    // On failure the list holds only the built-in rows when horizontal, and stays
                    // empty otherwise; the failure is reported.
                    public void onGenresError(Throwable e) throws Exception {
                        ToastUtils.show(getString(R.string.network_failed));
                    }
                });


        // Runs right after the request is started, before its result arrives, so the built-in rows
        // show at once; the success callback refreshes again when the fetched genres land.
        adapter.notifyDataSetChanged();
    }
}
