/*
 * Mutable record that keeps a comic's ids, title, cover and provider together with the name of a
 * chapter. Each field has a plain getter and setter, and nothing is checked or derived.
 */
package com.oblalor.network.entity;

/** The last chapter read of a comic, kept on the device (HistoryManager). */
public class ComicReadHistoryInfo {
    private long book_id;
    /**
     * chapter_id and chapter_name describe the chapter, and the other fields describe the comic it
     * belongs to.
     */
    private long chapter_id;
    private String title;
    private String cover;
    private long provider;
    private String chapter_name;

    public long getBook_id() {
        return book_id;
    }

    public void setBook_id(long book_id) {
        this.book_id = book_id;
    }

    public long getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(long chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getProvider() {
        return provider;
    }

    public void setProvider(long provider) {
        this.provider = provider;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }
}
