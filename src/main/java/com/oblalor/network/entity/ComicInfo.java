/*
 * Carries a comic's metadata in fields that have getters only. The server fills them all, while
 * the five-argument constructor sets only id, title, cover, provider and chapter count and leaves
 * the rest null or 0.
 */
package com.oblalor.network.entity;

import java.util.List;

/** A comic (server JSON; local comics are built by LocalComicManager). */
public class ComicInfo {
    private long id;
    private String title;
    private String title2;
    /**
     * For comics built by LocalComicManager this is a file path to the first downloaded page.
     */
    private String cover;
    private String source_cover;
    private long provider;
    private String authors;
    private String tags;
    private String summary;
    private String type;
    private String lang;
    /**
     * For comics built by LocalComicManager this counts downloaded chapters, not the comic's
     * total.
     */
    private int chapter_count;
    private long relation_id;
    private List<ComicRelationEntity> other_books;

    /**
     * Leaves every field null or 0 until parsing fills it.
     */
    public ComicInfo() {
    }

    public ComicInfo(long id, String title, String cover, long provider, int chapterCount) {
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.provider = provider;
        this.chapter_count = chapterCount;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle2() {
        return title2;
    }

    public String getCover() {
        return cover;
    }

    public String getSource_cover() {
        return source_cover;
    }

    public long getProvider() {
        return provider;
    }

    public String getAuthors() {
        return authors;
    }

    public String getTags() {
        return tags;
    }

    public String getSummary() {
        return summary;
    }

    public String getType() {
        return type;
    }

    public String getLang() {
        return lang;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public long getRelation_id() {
        return relation_id;
    }

    public List<ComicRelationEntity> getOther_books() {
        return other_books;
    }
}
