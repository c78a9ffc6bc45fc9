/*
 * Keeps one process-wide, in-memory list of ComicInfo objects, created lazily on the first
 * getInstance call. Membership and removal match comics by getId, not by object identity, so a
 * different ComicInfo object with the same id counts as the same comic.
 */
package com.oblalor.manga.utils;

import com.oblalor.network.entity.ComicInfo;

import java.util.ArrayList;
import java.util.List;

public class ComicShelf {
    private static ComicShelf instance;
    private List<ComicInfo> comics;

    private ComicShelf() {
        comics = new ArrayList<>();
    }

    public static ComicShelf getInstance() {
        if (instance == null) {
            instance = new ComicShelf();
        }
        return instance;
    }

    /**
     * Replaces the list rather than emptying it, so a list obtained earlier from getComics keeps
     * its old entries.
     */
    public void clear() {
        comics = new ArrayList<>();
    }

    public void addComics(List<ComicInfo> list) {
        comics.addAll(list);
    }

    public void addComic(ComicInfo info) {
        comics.add(info);
    }

    /**
     * Removes only the first entry whose id equals info's id; if none matches, the list is left
     * unchanged.
     */
    public void removeComic(ComicInfo info) {
        ComicInfo temp = null;
        for (ComicInfo comic : comics) {
            if (info.getId() == comic.getId()) {
                temp = comic;
                break;
            }
        }
        if (temp != null) {
            comics.remove(temp);
        }
    }

    public List<ComicInfo> getComics() {
        return comics;
    }

    public boolean containsComic(ComicInfo comic) {
        for (ComicInfo info : comics) {
            if (info.getId() == comic.getId()) {
                return true;
            }
        }
        return false;
    }

    public int getSize() {
        return comics == null ? 0 : comics.size();
    }
}
