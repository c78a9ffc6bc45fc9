package com.oblalor.network.entity;

/** An admire record of the signed-in user (server JSON). */
public class AdmireEntity {
    private long id;
    private long comic_id;

    public long getId() {
        return id;
    }

    public long getComic_id() {
        return comic_id;
    }
}
