/*
 * Lists every chapter of one comic, fetched page by page, as a multiple-choice list, and turns the
 * checked ones into download missions. The chapters list and the list adapter are filled together,
 * one entry each, so a list position is also an index into chapters. isPickable is the single rule
 * used three times: to disable rows, to decide what select-all checks, and to label rows. The
 * download button collects the checked positions, hands them to HistoryManager, starts it and
 * moves on to the downloading screen.
 */
package com.oblalor.manga.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.utils.ChapterUtils;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.HistoryManager;
import com.oblalor.network.LocalChapterManager;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;

/**
 * Picks chapters of one comic to download. Locked chapters and ones already downloaded cannot be
 * picked; the picked ones become download missions, which the download manager lists.
 */
public class ComicDownloadChapterActivity extends RewardVideoActivity {

    /**
     * Chapters asked for per request. A page holding fewer than this many is taken as the last
     * one.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Index-aligned with the adapter's rows: entry i is the chapter shown at position i. Both
     * lists are only ever appended to, in the same loop, so this stays true.
     */
    private final List<ChapterInfo> chapters = new ArrayList<>();
    private ArrayAdapter<String> listAdapter;
    private ListView mListView;
    private String comicTitle;
    private long comicId;
    /**
     * Passed to ChapterUtils.isLocked along with each chapter. With false the caller asks that no
     * chapter be treated as cost-locked, though the exact meaning rests with ChapterUtils.
     */
    private boolean lockEnabled;

    /**
     * The extras written here are the ones onCreate reads back: "title", "comicId" and "cost".
     */
    public static void launch(Context context, String title, long comicId, boolean cost) {
        Intent intent = new Intent(context, ComicDownloadChapterActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("comicId", comicId);
        intent.putExtra("cost", cost);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_chapters);
        comicTitle = getIntent().getStringExtra("title");
        // A missing extra yields comic id 0, which is then sent to the server as it is.
        comicId = getIntent().getLongExtra("comicId", 0);
        lockEnabled = getIntent().getBooleanExtra("cost", false);
        ((TextView) findViewById(R.id.tv_title)).setText(comicTitle);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.listview);
        // Multiple-choice mode makes the list keep a checked flag per position, which download()
        // reads back through getCheckedItemPositions().
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
                new ArrayList<String>()) {
            @Override
            public boolean isEnabled(int position) {
                return isPickable(chapters.get(position));
            }
        };
        mListView.setAdapter(listAdapter);
        findViewById(R.id.btn_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets every row rather than only checking pickable ones, so rows that cannot be
                // picked are also unchecked. The loop covers only the chapters loaded so far.
                for (int i = 0; i < chapters.size(); i++) {
                    mListView.setItemChecked(i, isPickable(chapters.get(i)));
                }
            }
        });
        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        // Starts the chain at page 1, and each full page requests the next.
        loadPage(1);
    }

    /**
     * A chapter is pickable when it is not locked and has no local copy in the downloaded state. A
     * local entry in any other state still counts as pickable.
     */
    private boolean isPickable(ChapterInfo chapter) {
        ChapterInfo local = LocalChapterManager.getInstance().getChapterInfo(chapter.getId());
        return !ChapterUtils.isLocked(lockEnabled, chapter) && (local == null || local.getLocalState() != ChapterInfo.LOCAL_DOWNLOADED);
    }

    /**
     * Loads every chapter, page after page, until a short page.
     */
    private void loadPage(final int page) {
        // Asks for chapters in ascending order, so appending page after page keeps the whole list
        // in reading order.
        ApiClient.getApi().getChapters(comicId, page, PAGE_SIZE, "asc")
                .compose(SchedulerTransformers.<List<ChapterInfo>>ioMainTransformer())
                .as(this.<List<ChapterInfo>>autoDisposeConverter())
                .subscribe(new Consumer<List<ChapterInfo>>() {
                    @Override
                    public void accept(List<ChapterInfo> loaded) throws Exception {
                        for (ChapterInfo chapter : loaded) {
                            // The chapter and its row label are added in the same step, which
                            // keeps chapters and the adapter aligned.
                            chapters.add(chapter);
                            String name = chapter.getChapter_name();
                            // Locked takes precedence. A chapter that is both locked and
                            // downloaded gets only the locked label, because isPickable is checked
                            // in the else branch.
                            if (ChapterUtils.isLocked(lockEnabled, chapter)) {
                                name = getString(R.string.download_locked, name);
                            } else if (!isPickable(chapter)) {
                                name = getString(R.string.download_done, name);
                            }
                            listAdapter.add(name);
                        }
                        // With 250 chapters, pages 1 and 2 return 100 each and trigger the next
                        // request, and page 3 returns 50 and ends the chain. With exactly 200, one
                        // more request returns an empty page and stops.
                        if (loaded.size() >= PAGE_SIZE) {
                            loadPage(page + 1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.show(getString(R.string.network_failed));
                    }
                });
    }

    private void download() {
        List<ChapterInfo> picked = new ArrayList<>();
        // Keys are list positions, and because of the alignment above each one maps straight to
        // chapters.get(i).
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < chapters.size(); i++) {
            // get returns false for positions never touched, so rows that were never checked are
            // skipped.
            if (checked.get(i)) {
                picked.add(chapters.get(i));
            }
        }
        if (picked.isEmpty()) {
            ToastUtils.show(getString(R.string.download_pick_first));
            return;
        }
        // Missions are queued first, then the manager is started, and the picker closes so that
        // pressing back returns to the previous screen rather than this list.
        HistoryManager.getInstance().addDownloadMissions(comicTitle, picked);
        HistoryManager.getInstance().start();
        startActivity(new Intent(this, DownloadingActivity.class));
        finish();
    }
}
