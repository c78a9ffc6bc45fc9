package com.oblalor.network.entity;

/** A scored action of the user: a paid chapter, a watched video, a check-in (server JSON). */
public class UserActionEntity {
    private long id;
    private String action;
    private int score;

    public long getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public int getScore() {
        return score;
    }
}
