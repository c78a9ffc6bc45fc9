package com.oblalor.network.entity;

import com.oblalor.network.SchedulerTransformers;

import java.util.List;

import io.reactivex.Flowable;
import retrofit2.Response;
import unnamed.ApiClient;

/** The signed-in user's scored actions on the server: admiring comics and watching videos. */
public class DailyMission {

    /** The user's admire records of the comic; empty when not admired. */
    public static Flowable<List<AdmireEntity>> isAdmire(long comicId) {
        return ApiClient.getApi().isAdmire(comicId);
    }

    public static Flowable<AdmireEntity> admireBook(long comicId) {
        return ApiClient.getApi().admireBook(comicId);
    }

    /** Takes the admire record's id (AdmireEntity.getId()). */
    public static Flowable<Response<Void>> unAdmireBook(long admireId) {
        return ApiClient.getApi().unAdmireBook(admireId);
    }

    /** Reports a watched reward video; the answer arrives on the main thread. */
    public static Flowable<UserActionEntity> videoMission() {
        return ApiClient.getApi().videoMission()
                .compose(SchedulerTransformers.<UserActionEntity>ioMainTransformer());
    }
}
