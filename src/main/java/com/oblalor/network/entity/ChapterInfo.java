package com.oblalor.network.entity;

/**
 * A chapter (server JSON). user_action_log is set once the user has paid for it; localState is
 * -2 for a chapter downloaded to this device (LocalChapterManager).
 */
public class ChapterInfo {
    public static final int LOCAL_DOWNLOADED = -2;

    private long id;
    private long book_id;
    private String chapter_name;
    private int cost_score;
    private UserActionEntity user_action_log;
    private transient int localState;

    public ChapterInfo() {
    }

    public ChapterInfo(long id, long bookId, String chapterName, int localState) {
        this.id = id;
        this.book_id = bookId;
        this.chapter_name = chapterName;
        this.localState = localState;
    }

    public long getId() {
        return id;
    }

    public long getBook_id() {
        return book_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public int getCost_score() {
        return cost_score;
    }

    public UserActionEntity getUser_action_log() {
        return user_action_log;
    }

    public void setUser_action_log(UserActionEntity user_action_log) {
        this.user_action_log = user_action_log;
    }

    public int getLocalState() {
        return localState;
    }
}
