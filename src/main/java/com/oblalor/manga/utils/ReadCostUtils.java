/*
 * Thin aliases over ChapterUtils for the reader's pay-per-chapter flow: the lock test and the
 * purchase call.
 */
package com.oblalor.manga.utils;

import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.entity.MessageResponse;

import io.reactivex.Flowable;

public class ReadCostUtils {

    /** isCost: the comic costs score to read (ComicReadCostEvent). */
    public static boolean needsCost(boolean isCost, ChapterInfo chapter) {
        return ChapterUtils.isLocked(isCost, chapter);
    }

    /**
     * Returns the same Flowable as ChapterUtils.buy, already switched between threads.
     */
    public static Flowable<MessageResponse> payChapter(long chapterId) {
        return ChapterUtils.buy(chapterId);
    }
}
