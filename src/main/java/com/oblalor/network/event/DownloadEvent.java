package com.oblalor.network.event;

/** Posted when a chapter of the comic finished downloading. */
public class DownloadEvent {
    private final long comicId;

    public DownloadEvent(long comicId) {
        this.comicId = comicId;
    }

    public long getComicId() {
        return comicId;
    }
}
