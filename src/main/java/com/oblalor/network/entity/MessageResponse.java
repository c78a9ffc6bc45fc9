package com.oblalor.network.entity;

/** Answer of a chapter purchase: code 0 when paid, count_cost_score the score spent. */
public class MessageResponse {
    private int code;
    private int count_cost_score;

    public int getCode() {
        return code;
    }

    public int getCount_cost_score() {
        return count_cost_score;
    }
}
