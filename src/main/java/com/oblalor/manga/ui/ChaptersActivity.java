/*
 * Loads a comic's chapters through ChapterListPresenter in pages of 60 and shows them in a
 * three-column grid. The presenter answers through the ChapterView callbacks showChapters and
 * showError. page is the shared cursor: refresh sets it to 1 and load-more increments it before
 * asking. showChapters replaces or appends by it, and showError steps it back after a failed
 * load-more. Read history is reloaded in each onResume through the binder, which then redraws the
 * grid.
 */
package com.oblalor.manga.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.ChapterItemBinder;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.entity.ComicReadHistoryInfo;

import java.util.List;

import unnamed.ChapterListPresenter;
import unnamed.ChapterView;
import unnamed.ReadHistoryCallback;

/**
 * Every chapter of one comic in ascending order, a page at a time. Rows are ChapterItemBinder's:
 * a tap reads the chapter or buys a locked one, and the last chapter read is highlighted.
 */
public class ChaptersActivity extends RewardVideoActivity implements ChapterView {

    /**
     * Also the full-page test in showChapters: a page shorter than this ends paging.
     */
    private static final int PAGE_SIZE = 60;

    private PullToRefreshRecyclerView mRecyclerview;
    private ChapterListPresenter presenter;
    private ChapterItemBinder chapterBinder;
    /**
     * comicId and chapterCount come from the start extras and default to 0. With a count of 0,
     * load-more is never enabled.
     */
    private long comicId;
    private int chapterCount;
    private int page = 1;

    /**
     * cost is the detail screen's read-cost flag: with it, chapters that cost score show as
     * locked until paid.
     */
    public static void start(Context context, String title, long comicId, int count, boolean cost) {
        Intent intent = new Intent(context, ChaptersActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("comicId", comicId);
        intent.putExtra("count", count);
        intent.putExtra("cost", cost);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);
        comicId = getIntent().getLongExtra("comicId", 0);
        chapterCount = getIntent().getIntExtra("count", 0);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        presenter = new ChapterListPresenter(this);
        // initAdapter must run before adapter.register, since adapter and items are used right
        // after it.
        initAdapter();
        // Kept in a field because onResume reloads read history through it. onCreate always runs
        // before onResume, so it is set by then.
        chapterBinder = new ChapterItemBinder(this, getIntent().getBooleanExtra("cost", false));
        adapter.register(ChapterInfo.class, chapterBinder);
        mRecyclerview = (PullToRefreshRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.getRefreshableView().setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerview.getRefreshableView().setAdapter(adapter);
        mRecyclerview.setOnRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                presenter.loadChapters(comicId, page, PAGE_SIZE);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and showError steps it back if the load
                // fails.
                page++;
                presenter.loadChapters(comicId, page, PAGE_SIZE);
            }
        });
        presenter.loadChapters(comicId, page, PAGE_SIZE);
    }

    /**
     * The highlight follows reading done in the reader.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only the first, and redraws all rows once the
        // history arrives.
        chapterBinder.loadHistory(comicId, new ReadHistoryCallback() {
            @Override
            public void onReadHistory(ComicReadHistoryInfo history) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showChapters(List<ChapterInfo> chapters) {
        // Page 1 replaces the list, so a pull to refresh drops earlier pages instead of
        // duplicating them.
        if (page == 1) {
            items.clear();
        }
        items.addAll(chapters);
        adapter.notifyDataSetChanged();
        mRecyclerview.stopRefresh();
        // With 130 chapters, pages 1 and 2 return 60 each and keep load-more on (60 < 130, then
        // 120 < 130). Page 3 returns 10, below 60, so load-more turns off.
        mRecyclerview.stopLoadMore();
        // Paging ends on a short page or once the comic's chapter count is reached.
        mRecyclerview.setPullLoadEnabled(chapters.size() >= PAGE_SIZE && items.size() < chapterCount);
    }

    @Override
    public void showError() {
        mRecyclerview.stopRefresh();
        mRecyclerview.stopLoadMore();
        // A failed load-more gives its page number back. If page 3 fails it returns to 2, so the
        // next load-more asks for 3 again; a failed first page stays at 1.
        if (page > 1) {
            page--;
        }
        ToastUtils.show(getString(R.string.network_failed));
    }
}
