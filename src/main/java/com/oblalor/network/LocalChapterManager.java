/*
 * Maps downloaded chapters to disk folders and to rows of the local_chapters table. getChapterDir
 * and pageName give the path of each page, saveChapter records the folder once it is filled, and
 * getChapterInfo and getPageFiles read that row back. All state lives in the database and on disk,
 * and the single instance holds none.
 */
package com.oblalor.network;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalor.manga.utils.FileUtils;
import com.oblalor.network.entity.ChapterInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chapters downloaded to this device: pages are files named by their order in
 * getDownloadDir()/&lt;comicId&gt;/&lt;chapterId&gt;/.
 */
public class LocalChapterManager {
    private static final LocalChapterManager instance = new LocalChapterManager();

    public static LocalChapterManager getInstance() {
        return instance;
    }

    /** Apart from FileUtils.getLocalComicDir(), which holds the extracted transfers. */
    public static File getDownloadDir() {
        return new File(FileUtils.getAppStorageDir(), "Downloads");
    }

    public static File getChapterDir(long comicId, long chapterId) {
        // For comic 12 and chapter 34 this is getDownloadDir()/12/34, inside the folder that
        // LocalComicManager.deleteComic removes as a whole.
        return new File(new File(getDownloadDir(), String.valueOf(comicId)), String.valueOf(chapterId));
    }

    /** "0007.png" for the 8th page of path "…/x.png": the index keeps the files in page order. */
    public static String pageName(int index, String path) {
        // A dot counts only after the last slash: for "/a/b.c/page" the dot is inside a folder
        // name, so the extension is empty and index 0 gives "0000".
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
        return String.format(java.util.Locale.US, "%04d%s", index, extension);
    }

    private SQLiteDatabase db() {
        return DatabaseManager.getInstance().getWritableDatabase();
    }

    public void saveChapter(long comicId, long chapterId, String chapterName, File dir) {
        ContentValues values = new ContentValues();
        values.put("chapter_id", chapterId);
        values.put("comic_id", comicId);
        values.put("chapter_name", chapterName);
        values.put("dir", dir.getAbsolutePath());
        // A conflict replaces the old row, so saving a chapter again overwrites its name and
        // folder instead of failing.
        db().insertWithOnConflict("local_chapters", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The chapter with localState -2 when it is downloaded, else null. */
    public ChapterInfo getChapterInfo(long chapterId) {
        Cursor cursor = db().rawQuery("SELECT comic_id, chapter_name FROM local_chapters WHERE chapter_id = ?",
                new String[]{String.valueOf(chapterId)});
        try {
            return cursor.moveToFirst() ? new ChapterInfo(chapterId, cursor.getLong(0), cursor.getString(1),
                    ChapterInfo.LOCAL_DOWNLOADED) : null;
        } finally {
            cursor.close();
        }
    }

    /** The downloaded pages in order; empty when the chapter is not downloaded. */
    public List<File> getPageFiles(long chapterId) {
        List<File> pages = new ArrayList<>();
        Cursor cursor = db().rawQuery("SELECT dir FROM local_chapters WHERE chapter_id = ?",
                new String[]{String.valueOf(chapterId)});
        try {
            if (cursor.moveToFirst()) {
                // listFiles returns null when the folder is missing or unreadable, which leaves
                // the list empty.
                File[] files = new File(cursor.getString(0)).listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Skips subfolders and the ".part" files that Mission.fetch writes before
                        // renaming, so half-written pages never show up.
                        if (file.isFile() && !file.getName().endsWith(".part")) {
                            pages.add(file);
                        }
                    }
                }
            }
        } finally {
            cursor.close();
        }
        // Files compare by path, so the four-digit names from pageName sort in page order for
        // indexes 0 to 9999.
        java.util.Collections.sort(pages);
        return pages;
    }

    void deleteComic(long comicId) {
        // Removes only the rows; LocalComicManager.deleteComic deletes the folder before it calls
        // this.
        db().delete("local_chapters", "comic_id = ?", new String[]{String.valueOf(comicId)});
    }
}
