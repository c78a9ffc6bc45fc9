/*
 * Keeps one local_comics row per comic with downloaded chapters, and lists those comics joined
 * with local_chapters. deleteComic clears a comic from disk, from both tables and from the
 * download queue, then posts LocalComicEvent.
 */
package com.oblalor.network;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.oblalor.manga.utils.FileUtils;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.event.LocalComicEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Comics with downloaded chapters. The cover is the local path of the first downloaded page;
 * chapter_count is the number of downloaded chapters.
 */
public class LocalComicManager {
    private static final LocalComicManager instance = new LocalComicManager();

    public static LocalComicManager getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseManager.getInstance().getWritableDatabase();
    }

    public void saveComic(long comicId, String title, String cover) {
        ContentValues values = new ContentValues();
        values.put("comic_id", comicId);
        values.put("title", title);
        // A null cover is left out, so an update keeps the stored cover; Mission passes null when
        // a chapter has no pages.
        if (cover != null) {
            values.put("cover", cover);
        }
        // Update first and insert only when no row matched, so a second chapter of the same comic
        // refreshes the title without adding a row.
        if (db().update("local_comics", values, "comic_id = ?", new String[]{String.valueOf(comicId)}) == 0) {
            db().insert("local_comics", null, values);
        }
    }

    public long getLocalCount() {
        return DatabaseUtils.queryNumEntries(db(), "local_comics");
    }

    public List<ComicInfo> getLocalComics() {
        List<ComicInfo> comics = new ArrayList<>();
        // The LEFT JOIN keeps comics that have no chapter rows and gives them a count of 0.
        Cursor cursor = db().rawQuery("SELECT c.comic_id, c.title, c.cover, COUNT(l.chapter_id) FROM local_comics c"
                + " LEFT JOIN local_chapters l ON l.comic_id = c.comic_id GROUP BY c.comic_id ORDER BY c.title", null);
        try {
            while (cursor.moveToNext()) {
                // Provider is always 0 here, and the count is the number of downloaded chapters.
                comics.add(new ComicInfo(cursor.getLong(0), cursor.getString(1), cursor.getString(2), 0, cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return comics;
    }

    /** Deletes the comic's downloaded files and records. */
    public void deleteComic(long comicId) {
        // The files go first, then the rows, the queued missions and the event, so a listener that
        // reloads on LocalComicEvent finds the comic gone.
        FileUtils.deletePath(new File(LocalChapterManager.getDownloadDir(), String.valueOf(comicId)).getAbsolutePath());
        db().delete("local_comics", "comic_id = ?", new String[]{String.valueOf(comicId)});
        LocalChapterManager.getInstance().deleteComic(comicId);
        HistoryManager.getInstance().getDownloadQueue().removeComic(comicId);
        EventBus.getDefault().post(new LocalComicEvent());
    }
}
