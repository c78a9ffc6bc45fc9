package com.oblalor.network.uploader;

/** A comic chapter the user uploaded (server JSON). status 0 waiting, 1 done. */
public class UploadTask {
    private long id;
    private String title;
    private String genre;
    private String chapter_title;
    private String pics;
    private int status;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public String getPics() {
        return pics;
    }

    public int getStatus() {
        return status;
    }
}
