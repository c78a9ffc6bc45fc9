package com.oblalor.network.uploader;

/** A comic chapter the user uploaded (server JSON). status 0 waiting, 1 done. */
public class UploadTask {
    private String title;
    private String chapter_title;
    private int status;

    public String getTitle() {
        return title;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public int getStatus() {
        return status;
    }
}
