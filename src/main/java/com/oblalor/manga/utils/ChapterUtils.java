package com.oblalor.manga.utils;

import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.entity.MessageResponse;

import io.reactivex.Flowable;
import unnamed.ApiClient;

public class ChapterUtils {

    /**
     * With locks on, a chapter that costs score is locked until the user has paid for it (the
     * server then sends a user_action_log).
     */
    public static boolean isLocked(boolean lockEnabled, ChapterInfo chapter) {
        return lockEnabled && chapter.getCost_score() > 0 && chapter.getUser_action_log() == null;
    }

    /** Pays the chapter's score on the io thread; the answer arrives on the main thread. */
    public static Flowable<MessageResponse> buy(long chapterId) {
        return ApiClient.getApi().buyChapter(chapterId)
                .compose(SchedulerTransformers.<MessageResponse>ioMainTransformer());
    }
}
