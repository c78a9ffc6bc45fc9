/*
 * Static methods keep the read history in read_history. The singleton holds the download and
 * upload queues and the running RxJava download chain. start builds one chain that gets missions
 * from MissionBox and runs each mission's flowable in turn. It repeats while WAITING or
 * DOWNLOADING rows remain and no pause has been asked for. pause sets a flag, disposes the chain,
 * and marks both the rows and the cached Mission objects as paused. EventBus events tell the
 * screens to refresh. Every table access asks DatabaseManager.getInstance() again, so a rebuilt
 * helper is picked up.
 */
package com.oblalor.network;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.entity.ComicReadHistoryInfo;
import com.oblalor.network.entity.Mission;
import com.oblalor.network.event.DownloadMissionEvent;
import com.oblalor.network.event.MissionUpdateEvent;
import com.oblalor.network.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import unnamed.ReadHistoryCallback;

/**
 * Read history, the download queue (run one mission at a time, paused and started from
 * DownloadingActivity) and the upload queue, all in DatabaseManager's tables.
 */
public class HistoryManager {
    /**
     * Created lazily under the class lock and never replaced afterwards.
     */
    private static HistoryManager instance;
    private final DownloadQueue downloadQueue = new DownloadQueue();
    private final UploadQueue uploadQueue = new UploadQueue();
    /**
     * A value that is non-null and not disposed means a download run is still going, and start
     * then builds no second chain.
     */
    private Disposable running;
    /**
     * volatile because the chain reads this on the single and io scheduler threads while start and
     * pause write it on the calling thread.
     */
    private volatile boolean paused;

    public static synchronized HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    /**
     * The writable database is fetched on every call rather than kept, so it always belongs to the
     * current helper.
     */
    private static SQLiteDatabase db() {
        return DatabaseManager.getInstance().getWritableDatabase();
    }

    public DownloadQueue getDownloadQueue() {
        return downloadQueue;
    }

    public UploadQueue getUploadQueue() {
        return uploadQueue;
    }

    // ---- read history

    /** The comic read last, or null. */
    public static ComicReadHistoryInfo getReadHistory() {
        // Newest read_time first, limited to one row, so this yields either that row or null.
        List<ComicReadHistoryInfo> list = queryHistory(" ORDER BY read_time DESC LIMIT 1", null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static ComicReadHistoryInfo loadReadHistory(long bookId) {
        List<ComicReadHistoryInfo> list = queryHistory(" WHERE book_id = ?", new String[]{String.valueOf(bookId)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** Reads the comic's history on the io thread; the callback gets it (or null) on the main thread. */
    public static void getReadHistory(final long bookId, final ReadHistoryCallback callback) {
        // The result is wrapped in a list because RxJava 2's fromCallable may not return null. An
        // empty list stands for no history.
        Flowable.fromCallable(new java.util.concurrent.Callable<List<ComicReadHistoryInfo>>() {
            @Override
            public List<ComicReadHistoryInfo> call() {
                ComicReadHistoryInfo history = loadReadHistory(bookId);
                return history == null ? Collections.<ComicReadHistoryInfo>emptyList() : Collections.singletonList(history);
            }
        }).compose(SchedulerTransformers.<List<ComicReadHistoryInfo>>ioMainTransformer())
                .subscribe(new Consumer<List<ComicReadHistoryInfo>>() {
                    @Override
                    public void accept(List<ComicReadHistoryInfo> list) {
                        callback.onReadHistory(list.isEmpty() ? null : list.get(0));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Errors are only logged, and the callback is not called in that case.
                        Logger.log("read history failed: " + e.getMessage());
                    }
                });
    }

    public static List<ComicReadHistoryInfo> loadAllHistory() {
        return queryHistory(" ORDER BY read_time DESC", null);
    }

    public static void deleteReadHistory(long bookId) {
        // Deleting a comic that has no entry changes nothing.
        db().delete("read_history", "book_id = ?", new String[]{String.valueOf(bookId)});
    }

    /** Stores the comic's history (one entry per comic), read now. */
    public static void saveReadHistory(ComicReadHistoryInfo history) {
        ContentValues values = new ContentValues();
        values.put("book_id", history.getBook_id());
        values.put("chapter_id", history.getChapter_id());
        values.put("title", history.getTitle());
        values.put("cover", history.getCover());
        values.put("provider", history.getProvider());
        values.put("chapter_name", history.getChapter_name());
        // read_time is always set to now, in milliseconds, whatever the object holds. Saving
        // therefore moves the comic to the top of loadAllHistory.
        values.put("read_time", System.currentTimeMillis());
        // REPLACE on the book_id key means saving a comic again overwrites its one row.
        db().insertWithOnConflict("read_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static List<ComicReadHistoryInfo> queryHistory(String clause, String[] args) {
        List<ComicReadHistoryInfo> list = new ArrayList<>();
        Cursor cursor = db().rawQuery("SELECT book_id, chapter_id, title, cover, provider, chapter_name, read_time"
                + " FROM read_history" + clause, args);
        try {
            while (cursor.moveToNext()) {
                ComicReadHistoryInfo history = new ComicReadHistoryInfo();
                history.setBook_id(cursor.getLong(0));
                history.setChapter_id(cursor.getLong(1));
                history.setTitle(cursor.getString(2));
                history.setCover(cursor.getString(3));
                history.setProvider(cursor.getLong(4));
                history.setChapter_name(cursor.getString(5));
                list.add(history);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // ---- download missions

    /**
     * The unfinished missions (the cached instances, so progress shows), read on the single
     * scheduler and answered on the main thread.
     */
    public Flowable<List<Mission>> getMissions() {
        // subscribeOn(single) puts this fetch on the same scheduler thread that start uses.
        // Results arrive on the main thread for the UI.
        return MissionBox.getInstance().fetchDownloadMissionsSilently()
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Queues the chapters of a comic (again, if they failed) and starts downloading. */
    public void addDownloadMissions(String comicTitle, List<ChapterInfo> chapters) {
        for (ChapterInfo chapter : chapters) {
            // Each chapter is written as WAITING with progress 0. REPLACE on (comic_id,
            // chapter_id) resets an existing row, such as a failed one, to waiting.
            downloadQueue.updateMissionStatus(new Mission(chapter.getBook_id(), chapter.getId(), comicTitle,
                    chapter.getChapter_name(), Mission.WAITING, 0));
        }
        // Both events are posted once after the whole batch, not once per chapter.
        EventBus.getDefault().post(new DownloadMissionEvent());
        EventBus.getDefault().post(new MissionUpdateEvent());
        start();
    }

    /**
     * Runs the waiting missions one after another, paused ones included; while a run is going on,
     * it only resumes the paused ones.
     */
    public synchronized void start() {
        // The flag is cleared and PAUSED rows are turned back to WAITING before the running check.
        // A run already going on therefore picks those rows up on its next pass.
        paused = false;
        downloadQueue.resumePaused();
        if (running != null && !running.isDisposed()) {
            return;
        }
        // concatMap subscribes to one mission at a time in list order. The list is fetched on the
        // single scheduler and each mission's flowable runs on io.
        running = MissionBox.getInstance().fetchDownloadMissions()
                .subscribeOn(Schedulers.single())
                .concatMap(new Function<List<Mission>, Publisher<Mission>>() {
                    @Override
                    public Publisher<Mission> apply(List<Mission> missions) {
                        return Flowable.fromIterable(missions).concatMap(new Function<Mission, Publisher<Mission>>() {
                            @Override
                            public Publisher<Mission> apply(Mission mission) {
                                // paused is checked as each mission is reached. After pause, the
                                // rest of the list turns into empty streams and drains without
                                // downloading anything.
                                return paused ? Flowable.<Mission>empty() : mission.createFlowable().subscribeOn(Schedulers.io());
                            }
                        });
                    }
                })
                .repeatUntil(new BooleanSupplier() {
                    @Override
                    public boolean getAsBoolean() {
                        // Checked after each full pass. The run stops when paused or when no
                        // WAITING or DOWNLOADING rows are left; otherwise MissionBox is fetched
                        // again and the loop runs again.
                        return paused || downloadQueue.getEnableDownloadMissions().isEmpty();
                    }
                })
                .subscribe(new Consumer<Mission>() {
                    // Emitted missions are ignored. The chain runs only for the work each
                    // mission's flowable does.
                    @Override
                    public void accept(Mission mission) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // An error ends the chain and leaves running disposed, so the next start
                        // builds a fresh one.
                        Logger.log("missions stopped: " + e.getMessage());
                    }
                });
    }

    /** Stops the running mission and marks every unfinished one paused. */
    public synchronized void pause() {
        // The flag is set before dispose, so any mission reached in between is skipped.
        paused = true;
        if (running != null) {
            running.dispose();
        }
        // Rows are marked first, then the Mission objects from MissionBox. blockingFirst holds the
        // calling thread until the first list arrives.
        downloadQueue.pauseAll();
        for (Mission mission : MissionBox.getInstance().getEnableMissions().blockingFirst()) {
            if (mission.getStatus() == Mission.WAITING || mission.getStatus() == Mission.DOWNLOADING) {
                mission.setStatus(Mission.PAUSED);
            }
        }
        // One event after all status changes lets the screens redraw once.
        EventBus.getDefault().post(new MissionUpdateEvent());
    }

    /** The download missions table. */
    public static class DownloadQueue {

        public List<Mission> getStoredMissions() {
            return query(null, null);
        }

        public List<Mission> getDownloadMissions() {
            // Everything not finished, paused and failed missions included.
            return query("status <> ?", new String[]{String.valueOf(Mission.FINISHED)});
        }

        public List<Mission> getEnableDownloadMissions() {
            // These two statuses are the ones start's repeat check looks for.
            return query("status IN (?, ?)", new String[]{String.valueOf(Mission.WAITING), String.valueOf(Mission.DOWNLOADING)});
        }

        public List<Mission> getCachedMissions() {
            return query("status = ?", new String[]{String.valueOf(Mission.FINISHED)});
        }

        /** The chapters waiting in the upload queue, as missions. */
        public List<Mission> getUploadMissions() {
            // Reads upload_queue, not download_queue. Progress is always 0, since that table has
            // no progress column.
            List<Mission> missions = new ArrayList<>();
            Cursor cursor = db().rawQuery("SELECT comic_id, chapter_id, title, chapter_name, status FROM upload_queue", null);
            try {
                while (cursor.moveToNext()) {
                    missions.add(new Mission(cursor.getLong(0), cursor.getLong(1), cursor.getString(2),
                            cursor.getString(3), cursor.getInt(4), 0));
                }
            } finally {
                cursor.close();
            }
            return missions;
        }

        /** Writes the mission's status and progress, adding it when it is not queued yet. */
        public void updateMissionStatus(Mission mission) {
            ContentValues values = new ContentValues();
            values.put("comic_id", mission.getComicId());
            values.put("chapter_id", mission.getChapterId());
            values.put("title", mission.getTitle());
            values.put("chapter_name", mission.getChapterName());
            values.put("status", mission.getStatus());
            values.put("progress", mission.getProgress());
            // REPLACE on (comic_id, chapter_id) makes this either an insert or an overwrite of the
            // whole row, title and name included.
            db().insertWithOnConflict("download_queue", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        public void removeComic(long comicId) {
            // Removes every chapter row of the comic, whatever its status.
            db().delete("download_queue", "comic_id = ?", new String[]{String.valueOf(comicId)});
        }

        void resumePaused() {
            // Called by start before it checks for a running chain.
            setStatus(Mission.WAITING, "status = ?", new String[]{String.valueOf(Mission.PAUSED)});
        }

        void pauseAll() {
            // Called by pause after the chain is disposed.
            setStatus(Mission.PAUSED, "status IN (?, ?)", new String[]{String.valueOf(Mission.WAITING), String.valueOf(Mission.DOWNLOADING)});
        }

        private void setStatus(int status, String where, String[] args) {
            ContentValues values = new ContentValues();
            values.put("status", status);
            db().update("download_queue", values, where, args);
        }

        private List<Mission> query(String where, String[] args) {
            List<Mission> missions = new ArrayList<>();
            Cursor cursor = db().query("download_queue", new String[]{"comic_id", "chapter_id", "title",
                    "chapter_name", "status", "progress"}, where, args, null, null, "comic_id, chapter_id");
            try {
                while (cursor.moveToNext()) {
                    missions.add(new Mission(cursor.getLong(0), cursor.getLong(1), cursor.getString(2),
                            cursor.getString(3), cursor.getInt(4), cursor.getInt(5)));
                }
            } finally {
                cursor.close();
            }
            return missions;
        }
    }

    /** The chapters queued for upload. */
    public static class UploadQueue {

        /** Queues a chapter while its pictures go up; it shows as an upload mission until removed. */
        public void addChapter(long comicId, long chapterId, String title, String chapterName) {
            ContentValues values = new ContentValues();
            values.put("chapter_id", chapterId);
            values.put("comic_id", comicId);
            values.put("title", title);
            values.put("chapter_name", chapterName);
            // The upload is stored as DOWNLOADING, and getUploadMissions reports that status.
            values.put("status", Mission.DOWNLOADING);
            // Adding the same chapter again overwrites its row, so the queue never holds
            // duplicates.
            db().insertWithOnConflict("upload_queue", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        public void removeChapter(long chapterId) {
            // Removing a chapter that is not queued changes nothing.
            db().delete("upload_queue", "chapter_id = ?", new String[]{String.valueOf(chapterId)});
        }
    }
}
