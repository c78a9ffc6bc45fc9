package com.oblalor.network.entity;

/** A subscription of the signed-in user to a comic (server JSON). */
public class BookSubscriptionEntity {
    private long id;
    private long comic_id;

    public long getId() {
        return id;
    }

    public long getComic_id() {
        return comic_id;
    }
}
