package com.oblalor.network.uploader;

/** A comic chapter the user uploaded (server JSON). status 0 waiting, 1 done. */
public class UploadTask {
    private String title;
    private String genre;
    private String chapter_title;
    private String pics;
    private int status;

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    /** The uploaded pictures' paths, comma separated. */
    public String getPics() {
        return pics;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public int getStatus() {
        return status;
    }
}
