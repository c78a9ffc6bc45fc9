package com.oblalor.network.entity;

/** One comic of the library's index list (server JSON). */
public class IndexListBean {
    private long id;
    private String title;
    private String cover;
    private int provider;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getProvider() {
        return provider;
    }
}
