package com.oblalor.network.event;

/** Posted when a chapter of the comic was read (history changed). */
public class ReadEvent {
    private final long comicId;

    public ReadEvent(long comicId) {
        this.comicId = comicId;
    }

    public long getComicId() {
        return comicId;
    }
}
