package com.oblalor.network.entity;

/** A scored action of the user: a paid chapter, a watched video, a check-in (server JSON). */
public class UserActionEntity {
    private int score;

    public int getScore() {
        return score;
    }
}
