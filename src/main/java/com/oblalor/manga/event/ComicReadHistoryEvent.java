/*
 * Event object carrying one comic id, fixed at construction with no setter.
 */
package com.oblalor.manga.event;

public class ComicReadHistoryEvent {
    private long comicId;

    public ComicReadHistoryEvent(long comicId) {
        this.comicId = comicId;
    }

    public long getComicId() {
        return comicId;
    }
}
