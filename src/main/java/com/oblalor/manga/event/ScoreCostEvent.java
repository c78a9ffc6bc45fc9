/*
 * Event object pairing a comic id with a list of chapter ids, both replaceable through setters.
 * The list is kept by reference, not copied, so the caller's later changes show through
 * getChapters.
 */
package com.oblalor.manga.event;

import java.util.List;

public class ScoreCostEvent {

    private long comicId;
    private List<Long> chapters;

    public ScoreCostEvent(long comicId, List<Long> chapters) {
        this.comicId = comicId;
        this.chapters = chapters;
    }

    public long getComicId() {
        return comicId;
    }

    public void setComicId(long comicId) {
        this.comicId = comicId;
    }

    public List<Long> getChapters() {
        return chapters;
    }

    public void setChapters(List<Long> chapters) {
        this.chapters = chapters;
    }
}
