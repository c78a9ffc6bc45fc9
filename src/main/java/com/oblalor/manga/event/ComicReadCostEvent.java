/*
 * Event object pairing a comic id with a cost flag; both are fixed at construction and neither has
 * a setter.
 */
package com.oblalor.manga.event;

public class ComicReadCostEvent {

    private boolean isCost;
    private long comicId;

    public ComicReadCostEvent(boolean isCost, long comicId) {
        this.isCost = isCost;
        this.comicId = comicId;
    }

    public boolean isCost() {
        return isCost;
    }

    public long getComicId() {
        return comicId;
    }
}
