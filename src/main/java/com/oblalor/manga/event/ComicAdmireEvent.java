/*
 * Mutable event object carrying one comic id, set at construction and replaceable through the
 * setter.
 */
package com.oblalor.manga.event;

public class ComicAdmireEvent {

    private long comicId;

    public long getComicId() {
        return comicId;
    }

    public void setComicId(long comicId) {
        this.comicId = comicId;
    }

    public ComicAdmireEvent(long comicId) {
        this.comicId = comicId;
    }
}
