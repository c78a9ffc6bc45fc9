package com.oblalor.network.entity;

/** Another-language edition of a comic. */
public class ComicRelationEntity {
    private long id;
    private String lang;

    public long getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }
}
