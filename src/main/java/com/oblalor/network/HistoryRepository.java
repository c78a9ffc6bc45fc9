package com.oblalor.network;

import unnamed.ReadHistoryCallback;

/** The read history as ComicDetailPresenter asks for it. */
public class HistoryRepository {

    public static void getReadHistory(long comicId, ReadHistoryCallback callback) {
        HistoryManager.getReadHistory(comicId, callback);
    }
}
