package com.oblalor.network.entity;

/** A comment shown by CommentBottomDialog. */
public class CommentEntity {
    private String content;

    public String getContent() {
        return content;
    }
}
