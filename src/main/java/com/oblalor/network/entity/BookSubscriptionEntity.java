package com.oblalor.network.entity;

/** A subscription of the signed-in user to a comic (server JSON). */
public class BookSubscriptionEntity {
    private long id;

    public long getId() {
        return id;
    }
}
