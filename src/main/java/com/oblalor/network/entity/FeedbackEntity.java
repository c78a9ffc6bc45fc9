package com.oblalor.network.entity;

/** A stored feedback (server JSON). */
public class FeedbackEntity {
    private long id;

    public long getId() {
        return id;
    }
}
