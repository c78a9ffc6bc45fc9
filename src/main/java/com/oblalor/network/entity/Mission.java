/*
 * Runs one chapter download as a Flowable. download gets the chapter's page list, fetches each
 * missing page into the chapter folder, then records the chapter and the comic. Every status or
 * progress change goes through update, which stores the mission in the download queue before
 * posting MissionUpdateEvent. Cancelling stops the loop between pages, and because pages already
 * on disk are skipped, a new subscription resumes where the last one stopped.
 */
package com.oblalor.network.entity;

import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.FileUtils;
import com.oblalor.network.HistoryManager;
import com.oblalor.network.LocalChapterManager;
import com.oblalor.network.LocalComicManager;
import com.oblalor.network.event.DownloadEvent;
import com.oblalor.network.event.DownloadFinishedEvent;
import com.oblalor.network.event.DownloadMissionEvent;
import com.oblalor.network.event.LocalComicEvent;
import com.oblalor.network.event.MissionUpdateEvent;
import com.oblalor.network.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ApiClient;

/**
 * Downloading one chapter: its pages are fetched from the server into the chapter's folder under
 * LocalChapterManager.getDownloadDir(); status and progress (0..100) are kept in the download queue
 * and announced through MissionUpdateEvent, the end through DownloadEvent, DownloadFinishedEvent,
 * DownloadMissionEvent and LocalComicEvent.
 */
public class Mission {
    /**
     * Values for status. download itself sets only DOWNLOADING, FINISHED and FAILED; the others
     * come from outside through the constructor or setStatus.
     */
    public static final int WAITING = 0;
    public static final int DOWNLOADING = 1;
    public static final int PAUSED = 2;
    public static final int FINISHED = 3;
    public static final int FAILED = 4;
    private static final OkHttpClient HTTP = new OkHttpClient();

    private long comicId;
    private long chapterId;
    private String title;
    private String chapterName;
    private int status;
    private int progress;
    private Flowable<Mission> flowable;

    public Mission(long comicId, long chapterId, String title, String chapterName, int status, int progress) {
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.title = title;
        this.chapterName = chapterName;
        this.status = status;
        this.progress = progress;
    }

    public long getComicId() {
        return comicId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public String getTitle() {
        return title;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    /** The download, built once; each subscription fetches the pages not yet on disk. */
    public synchronized Flowable<Mission> createFlowable() {
        // Synchronized, so callers racing here get the same lazily built Flowable, which is then
        // kept for the mission's life.
        if (flowable == null) {
            flowable = Flowable.create(new FlowableOnSubscribe<Mission>() {
                @Override
                public void subscribe(FlowableEmitter<Mission> emitter) {
                    download(emitter);
                }
            }, BackpressureStrategy.LATEST);
        }
        return flowable;
    }

    private void download(FlowableEmitter<Mission> emitter) {
        try {
            // An empty storage path leaves nowhere to write, and the IOException ends in the
            // FAILED branch below.
            if (FileUtils.getAppStorageDir().isEmpty()) {
                throw new IOException("storage is not mounted");
            }
            update(DOWNLOADING, progress);
            // Blocks the subscribing thread until the page list arrives; an API error lands in the
            // catch.
            List<String> pages = ApiClient.getApi().getChapterPages(chapterId).blockingFirst();
            File dir = LocalChapterManager.getChapterDir(comicId, chapterId);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            for (int i = 0; i < pages.size(); i++) {
                if (emitter.isCancelled()) {
                    return;
                }
                File file = new File(dir, LocalChapterManager.pageName(i, pages.get(i)));
                // Existing pages are kept, which lets a resumed download skip them; a ".part"
                // leftover does not count, so that page is fetched again.
                if (!file.exists()) {
                    fetch(pages.get(i), file);
                }
                // Paused meanwhile: keep the status pause() set, which pause() has announced.
                if (emitter.isCancelled()) {
                    return;
                }
                // Multiplying before dividing keeps integer precision: after page 3 of 8 this is
                // (2 + 1) * 100 / 8 = 37.
                update(DOWNLOADING, (i + 1) * 100 / pages.size());
                emitter.onNext(this);
            }
            // The chapter row is written only once every page is present, so getPageFiles and
            // getChapterInfo see nothing of an unfinished chapter.
            LocalChapterManager.getInstance().saveChapter(comicId, chapterId, chapterName, dir);
            LocalComicManager.getInstance().saveComic(comicId, title, pages.isEmpty() ? null
                    : new File(dir, LocalChapterManager.pageName(0, pages.get(0))).getAbsolutePath());
            update(FINISHED, 100);
            EventBus.getDefault().post(new DownloadEvent(comicId));
            EventBus.getDefault().post(new DownloadFinishedEvent());
            EventBus.getDefault().post(new DownloadMissionEvent());
            EventBus.getDefault().post(new LocalComicEvent());
        } catch (Exception e) {
            Logger.log("mission " + chapterId + " failed: " + e.getMessage());
            // A cancelled mission keeps the status it had when it was cancelled instead of turning
            // FAILED.
            if (!emitter.isCancelled()) {
                update(FAILED, progress);
            }
        }
        // A failed mission ends quietly so the missions after it still run.
        emitter.onComplete();
    }

    private void update(int status, int progress) {
        this.status = status;
        this.progress = progress;
        HistoryManager.getInstance().getDownloadQueue().updateMissionStatus(this);
        EventBus.getDefault().post(new MissionUpdateEvent());
    }

    private static void fetch(String path, File target) throws IOException {
        // Adds a slash only when it is missing: "a.png" and "/a.png" both become the host followed
        // by "/a.png".
        String url = AppConstant.getImageHost() + (path.startsWith("/") ? "" : "/") + path;
        Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // Bytes go to a ".part" file that is renamed only after the whole body is written, so
            // the page file exists only when complete.
            File part = new File(target.getPath() + ".part");
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            // Closing the response releases the connection even when the status check or a write
            // throws.
            response.close();
        }
    }
}
