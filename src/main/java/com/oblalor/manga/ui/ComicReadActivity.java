/*
 * Shows one chapter's pages as full-width images stacked in a vertical list. loadPages first tries
 * the downloaded page files and falls back to page paths from the server, which it turns into
 * image URLs. Both routes end in showPages, which replaces the list and, when it is not empty,
 * calls saveReadHistory. That method fetches the comic and the chapter together, saves a read
 * history record, then shows the chapter name and posts a ReadEvent.
 */
package com.oblalor.manga.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.HistoryManager;
import com.oblalor.network.LocalChapterManager;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.ComicReadHistoryInfo;
import com.oblalor.network.event.ReadEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import unnamed.ApiClient;
import io.reactivex.functions.BiFunction;

/**
 * Reader of one chapter: its pages from the downloaded copy when there is one, else from the
 * server, one under the other. Once its pages are shown the chapter becomes the comic's read
 * history, and a ReadEvent is posted.
 */
public class ComicReadActivity extends RewardVideoActivity {

    /**
     * Holds either File objects from local storage or URL strings from the server. Glide's load
     * accepts both, so the adapter does not need to tell them apart.
     */
    private final List<Object> pages = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> pageAdapter;
    private TextView mTvState;
    private long comicId;
    private long chapterId;

    public static void launch(Context context, long comicId, long chapterId) {
        Intent intent = new Intent(context, ComicReadActivity.class);
        intent.putExtra("comicId", comicId);
        intent.putExtra("chapterId", chapterId);
        context.startActivity(intent);
    }

    /**
     * Same as launch, kept as a second entry point with the same extras.
     */
    public static void start(Context context, long comicId, long chapterId) {
        launch(context, comicId, chapterId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_read);
        comicId = getIntent().getLongExtra("comicId", 0);
        chapterId = getIntent().getLongExtra("chapterId", 0);
        mTvState = (TextView) findViewById(R.id.tv_state);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pageAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                // Full width with wrap_content height, plus adjustViewBounds, lets each image take
                // a height that keeps its aspect ratio at the list's width.
                imageView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setAdjustViewBounds(true);
                // The empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Bound from the activity, so Glide ties the request to the activity's lifecycle.
                Glide.with(ComicReadActivity.this).load(pages.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        };
        recyclerView.setAdapter(pageAdapter);
        loadPages();
    }

    private void loadPages() {
        // The local copy is used only when the chapter's state is downloaded and at least one page
        // file exists. Otherwise, including a null or empty file list, the pages come from the
        // server.
        ChapterInfo local = LocalChapterManager.getInstance().getChapterInfo(chapterId);
        if (local != null && local.getLocalState() == ChapterInfo.LOCAL_DOWNLOADED) {
            List<File> files = LocalChapterManager.getInstance().getPageFiles(chapterId);
            if (files != null && !files.isEmpty()) {
                showPages(new ArrayList<Object>(files));
                return;
            }
        }
        ApiClient.getApi().getChapterPages(chapterId)
                .compose(SchedulerTransformers.<List<String>>ioMainTransformer())
                .as(this.<List<String>>autoDisposeConverter())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> paths) throws Exception {
                        List<Object> urls = new ArrayList<>();
                        for (String path : paths) {
                            // Joins the host and the path with exactly one slash for either form:
                            // "/p/1.jpg" and "p/1.jpg" both become the host followed by
                            // "/p/1.jpg".
                            urls.add(path.startsWith("/") ? AppConstant.getImageHost() + path
                                    : AppConstant.getImageHost() + "/" + path);
                        }
                        showPages(urls);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the state text shows the load error and the page list stays
                        // as it was.
                        mTvState.setVisibility(View.VISIBLE);
                        mTvState.setText(R.string.loaded_falied);
                    }
                });
    }

    private void showPages(List<Object> loaded) {
        pages.clear();
        pages.addAll(loaded);
        pageAdapter.notifyDataSetChanged();
        // The state text is visible only for an empty list. Its text is set to the no-pages
        // message either way, so an earlier load-failed text is always replaced.
        mTvState.setVisibility(pages.isEmpty() ? View.VISIBLE : View.GONE);
        mTvState.setText(R.string.read_no_pages);
        // A chapter with no pages is not recorded as read.
        if (!pages.isEmpty()) {
            saveReadHistory();
        }
    }

    /**
     * The history keeps the comic's title and cover and the chapter's name, as the history list
     * shows them.
     */
    private void saveReadHistory() {
        // zip waits for both the comic detail and the chapter, and emits only once both have
        // arrived. If either request fails, nothing is saved and the error consumer only logs.
        Flowable.zip(ApiClient.getApi().getComicDetail(comicId), ApiClient.getApi().getChapter(chapterId),
                new BiFunction<ComicInfo, ChapterInfo, ComicReadHistoryInfo>() {
                    @Override
                    public ComicReadHistoryInfo apply(ComicInfo comic, ChapterInfo chapter) throws Exception {
                        ComicReadHistoryInfo history = new ComicReadHistoryInfo();
                        history.setBook_id(comic.getId());
                        history.setTitle(comic.getTitle());
                        history.setCover(comic.getCover());
                        history.setProvider(comic.getProvider());
                        history.setChapter_id(chapter.getId());
                        history.setChapter_name(chapter.getChapter_name());
                        // The save happens inside the zip function, before the subscriber runs, so
                        // the event below is posted only after the record is saved.
                        HistoryManager.saveReadHistory(history);
                        return history;
                    }
                })
                .compose(SchedulerTransformers.<ComicReadHistoryInfo>ioMainTransformer())
                .as(this.<ComicReadHistoryInfo>autoDisposeConverter())
                .subscribe(new Consumer<ComicReadHistoryInfo>() {
                    @Override
                    public void accept(ComicReadHistoryInfo history) throws Exception {
                        ((TextView) findViewById(R.id.tv_title)).setText(history.getChapter_name());
                        // Tells other screens that this comic has been read, identified by the id
                        // from the intent rather than by comic.getId().
                        EventBus.getDefault().post(new ReadEvent(comicId));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.log("read history not saved: " + throwable.getMessage());
                    }
                });
    }
}
