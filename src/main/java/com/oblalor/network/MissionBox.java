/*
 * Keeps two in-memory mission caches and fills them from the download queue that HistoryManager
 * exposes. Each fetch is a Flowable that reads a queue list when subscribed and emits one list
 * before completing. Incoming missions are matched to cached ones by comic id and chapter id. A
 * new mission is added to a cache after createFlowable is called on it; a known one is replaced by
 * the cached instance, whose status is set from the queue's copy. The pending-status and download
 * calls remove a mission from a cache, then write its status back to the queue on the schedulers
 * set by ioMainTransformer.
 */
package com.oblalor.network;

import com.oblalor.network.entity.Mission;

import java.util.ArrayList;
import java.util.List;

import com.oblalor.network.utils.Logger;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;

public class MissionBox{


    /**
     * Created lazily by getInstance; every caller then shares the same two lists.
     */
    private static MissionBox instance;
    /**
     * Filled by the stored, download and silent-download fetches and checked by containsMission;
     * entries leave only through removeMission.
     */
    private List<Mission> missions;
    /**
     * Filled by the cached and upload fetches and checked by isMissionCached; entries leave only
     * through removePendingMission.
     */
    private List<Mission> downloadMissions;
    private MissionBox() {
        missions = new ArrayList<>();
        downloadMissions = new ArrayList<>();
    }
    /**
     * Synchronized so that two threads making the first call cannot each build an instance and
     * hold different caches.
     */
    public static synchronized MissionBox getInstance() {
        if (instance == null) {
            instance = new MissionBox();
        }
        return instance;
    }

    /**
     * Each public fetch below hands off to a private or refresh method; nothing runs until the
     * returned Flowable is subscribed.
     */
    public Flowable<List<Mission>> fetchStoredMissions(){
        return refreshMissionBox();
    }

    public Flowable<List<Mission>> fetchCachedMissions() {
        return refreshMissions();
    }

    public Flowable<List<Mission>> fetchDownloadMissionsSilently() {
       return fetchEnableDownloadMissionsSilently();
    }

    public Flowable<List<Mission>> fetchUploadMissions() {
        return fetchEnableUploadMissions();
    }
    /**
     * Flowable.just holds the list object itself, not a snapshot, so a subscriber sees whatever
     * the cache holds when it reads the list.
     */
    public Flowable<List<Mission>> getEnableMissions() {
        return Flowable.just(missions);
    }

    public Flowable<List<Mission>> fetchDownloadMissions() {
        return fetchEnableDownloadMissions();
    }

    /**
     * Scans only the missions cache, skipping null entries, and returns a new list that is empty
     * when no mission has this comic id.
     */
    public List<Mission> getMissionsByComicId(long comicId) {
        List<Mission> result = new ArrayList<>();
        for (Mission mission : missions) {
            if (mission != null && mission.getComicId() == comicId) {
                result.add(mission);
            }
        }
        return result;
    }

    /**
     * 刷新内部任务缓存
     */
    public Flowable<List<Mission>> refreshMissionBox() {
        // Missions already cached are left as they are, and new ones are appended. The result is
        // the whole cache, not just the new items. Example: with (comic 5, chapter 1) cached and
        // stored (5,1) and (5,2), only (5,2) is added and a two-item list is emitted.
        return fetchStoredMissionsFromHistory().flatMap(new Function<List<Mission>, Publisher<List<Mission>>>() {
            @Override
            public Publisher<List<Mission>> apply(List<Mission> missions) throws Exception {
                // Checking the size first keeps get(0) from throwing on an empty result.
                if (missions.size() > 0) {
                    Logger.log("refreshMissonBox: missions " + missions.size() + " status:" + missions.get(0).getStatus());
                }

                for (Mission mission : missions) {
                    if (!containsMission(mission)) {
                        MissionBox.this.missions.add(mission);
                    }
                }

                Logger.log("refreshMissonBox apply: " + MissionBox.this.missions.size());
                return Flowable.just(MissionBox.this.missions);
            }
        });
    }

    public Flowable<List<Mission>> refreshMissions() {
        // Same merge as refreshMissionBox, applied to downloadMissions with isMissionCached, so
        // the emitted list grows from call to call until entries are removed.
        return fetchCachedMissionsFromHistory().flatMap(new Function<List<Mission>, Publisher<List<Mission>>>() {
            @Override
            public Publisher<List<Mission>> apply(List<Mission> missions) throws Exception {
                if (missions.size() > 0) {
                    Logger.log("refreshMissonBox: missions " + missions.size() + " status:" + missions.get(0).getStatus());
                }

                for (Mission mission : missions) {
                    if (!isMissionCached(mission)) {
                        downloadMissions.add(mission);
                    }
                }

                Logger.log("refreshMissonBox apply: " + downloadMissions.size());
                return Flowable.just(downloadMissions);
            }
        });
    }

    /**
     * The emitted list follows the queue's order, with a new mission passed on as is and a known
     * one swapped for the cached instance. The queue is re-read on each subscription, on the
     * subscribing thread.
     */
    private Flowable<List<Mission>> fetchEnableDownloadMissions() {
        return Flowable.create(new FlowableOnSubscribe<List<Mission>>() {
            @Override
            public void subscribe(FlowableEmitter<List<Mission>> emitter) throws Exception {
                List<Mission> serverMissions = HistoryManager.getInstance().getDownloadQueue().getEnableDownloadMissions();
                List<Mission> downloadMissionList = new ArrayList<>();
                if (serverMissions != null) {
                    for(Mission mission : serverMissions){
                        if(!containsMission(mission)){
                            missions.add(mission);
                            downloadMissionList.add(mission);
                        } else{
                            // The lookup finds an entry here because containsMission has just
                            // matched one with these ids; that entry gets the queue's status.
                            Mission targetMission = findMatchingMission(mission);
                            downloadMissionList.add(targetMission);
                        }
                    }
                    Logger.log("refreshEnableDownloadMissonBox: enableMission:" +serverMissions.size());
                    emitter.onNext(downloadMissionList);
                } else {
                    //放入空的数据，让flatMap可以进入
                    emitter.onNext(new ArrayList<Mission>());
                }
                // Completing right after the single onNext makes the Flowable finish, so operators
                // waiting for completion can go on.
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Has the same shape as fetchEnableDownloadMissions, but reads the upload list and merges into
     * downloadMissions rather than missions.
     */
    private Flowable<List<Mission>> fetchEnableUploadMissions() {
        return Flowable.create(new FlowableOnSubscribe<List<Mission>>() {
            @Override
            public void subscribe(FlowableEmitter<List<Mission>> emitter) throws Exception {
                List<Mission> serverMissions = HistoryManager.getInstance().getDownloadQueue().getUploadMissions();
                List<Mission> targets = new ArrayList<>();
                if (serverMissions != null) {
                    for(Mission mission : serverMissions){
                        if (!isMissionCached(mission)) {
                            downloadMissions.add(mission);
                            targets.add(mission);
                            Logger.log("refreshEnableUploadMissonBox new");
                        } else {
                            Logger.log("refreshEnableUploadMissonBox from cache");
                            // isMissionCached returned true, so an entry with these ids exists in
                            // downloadMissions and its status is overwritten here.
                            Mission targetMission = findMatchingDownloadMission(mission);
                            targets.add(targetMission);
                        }
                    }
                    Logger.log("refreshEnableUploadMissonBox: enableMission:" +serverMissions.size());
                    emitter.onNext(targets);
                } else {
                    //放入空的数据，让flatMap可以进入
                    emitter.onNext(new ArrayList<Mission>());
                }

                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }
    /**
     * Matches fetchEnableDownloadMissions step for step, except that the source is the queue's
     * full download list rather than its enabled list.
     */
    private Flowable<List<Mission>> fetchEnableDownloadMissionsSilently() {
        return Flowable.create(new FlowableOnSubscribe<List<Mission>>() {
            @Override
            public void subscribe(FlowableEmitter<List<Mission>> emitter) throws Exception {
                List<Mission> serverMissions = HistoryManager.getInstance().getDownloadQueue().getDownloadMissions();
                List<Mission> downloadMissionList = new ArrayList<>();
                if (serverMissions != null) {
                    for(Mission mission : serverMissions){
                        if(!containsMission(mission)){
                            missions.add(mission);
                            downloadMissionList.add(mission);
                        } else{
                            Mission targetMission = findMatchingMission(mission);
                            downloadMissionList.add(targetMission);
                        }
                    }
                    Logger.log("refreshEnableDownloadMissonBox: enableMission:" +serverMissions.size());
                    emitter.onNext(downloadMissionList);
                } else {
                    //放入空的数据，让flatMap可以进入
                    emitter.onNext(new ArrayList<Mission>());
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Passes the queue's stored list through unchanged and turns null into an empty list, so
     * refreshMissionBox's flatMap still runs.
     */
    private Flowable<List<Mission>> fetchStoredMissionsFromHistory() {
        return Flowable.create(new FlowableOnSubscribe<List<Mission>>() {
            @Override
            public void subscribe(FlowableEmitter<List<Mission>> emitter) throws Exception {
                List<Mission> serverMissions = HistoryManager.getInstance().getDownloadQueue().getStoredMissions();
                if (serverMissions != null) {
                    emitter.onNext(serverMissions);
                } else {
                    emitter.onNext(new ArrayList<Mission>());
                }

                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Passes the queue's cached list through unchanged and turns null into an empty list for
     * refreshMissions.
     */
    private Flowable<List<Mission>> fetchCachedMissionsFromHistory() {
        return Flowable.create(new FlowableOnSubscribe<List<Mission>>() {
            @Override
            public void subscribe(FlowableEmitter<List<Mission>> emitter) throws Exception {
                List<Mission> serverMissions = HistoryManager.getInstance().getDownloadQueue().getCachedMissions();
                if (serverMissions != null) {
                    emitter.onNext(serverMissions);
                } else {
                    emitter.onNext(new ArrayList<Mission>());
                }

                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Two missions match when both comic id and chapter id are equal; unset cached missions are
     * passed over. Only when the scan ends without a match is createFlowable called on the
     * incoming mission, so missions that callers then add to the cache have had it called first.
     * Any exception, including one from a null mission, is swallowed and reported as false.
     */
    public boolean containsMission(Mission mission) {
        try {
            if (missions != null && missions.size() > 0) {
                for (Mission existMission : missions) {
                    if (isInvalidMission(existMission)) {
                        continue;
                    }
                    if (mission.getChapterId() == existMission.getChapterId()
                            && mission.getComicId() == existMission.getComicId()) {
                        return true;
                    }
                }
            }
            mission.createFlowable();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Uses the same id match as containsMission, but against downloadMissions and without a try
     * block, so a null argument throws a NullPointerException.
     */
    public boolean isMissionCached(Mission mission) {
        if (downloadMissions != null && downloadMissions.size() > 0) {
            for (Mission existMission : downloadMissions) {
                if (isInvalidMission(existMission)) {
                    continue;
                }
                if (mission.getChapterId() == existMission.getChapterId()
                        && mission.getComicId() == existMission.getComicId()) {
                    return true;
                }
            }
        }
        mission.createFlowable();
        return false;
    }

    /**
     * Returns the first entry whose ids match and sets that entry's status to the source's. Unlike
     * containsMission, it does not skip entries with zero ids. It returns null when nothing
     * matches.
     */
    private Mission findMatchingMission(Mission source) {
        for (Mission mission : missions) {
            if (mission.getComicId() == source.getComicId() && mission.getChapterId() == source.getChapterId()) {
                mission.setStatus(source.getStatus());
                return mission;
            }
        }
        return null;
    }

    /**
     * Does the same as findMatchingMission, on the downloadMissions cache.
     */
    private Mission findMatchingDownloadMission(Mission source) {
        for (Mission mission : downloadMissions) {
            if (mission.getComicId() == source.getComicId() && mission.getChapterId() == source.getChapterId()) {
                mission.setStatus(source.getStatus());
                return mission;
            }
        }
        return null;
    }

    /**
     * List.remove drops the first element that equals this argument and does nothing when none
     * does.
     */
    public void removeMission(Mission mission) {
        missions.remove(mission);
    }

    public void removePendingMission(Mission mission) {
        downloadMissions.remove(mission);
    }

    /**
     * A zero comic id or chapter id marks an entry as unset, and both lookups pass over such
     * entries.
     */
    private boolean isInvalidMission(Mission mission) {
        return mission.getChapterId() == 0 || mission.getComicId() == 0;
    }

    /**
     * containsMission also calls createFlowable on the argument when no match is found. An
     * exception from updateMissionStatus reaches the subscriber as onError instead of true.
     */
    public Flowable<Boolean> updatePendingStatus(Mission mission) {
        return Flowable.just(mission)
                .flatMap(new Function<Mission, Publisher<Boolean>>() {
                    @Override
                    public Publisher<Boolean> apply(Mission mission) throws Exception {
                        if(containsMission(mission)){
                            removeMission(mission);
                        }
                        HistoryManager.getInstance().getDownloadQueue().updateMissionStatus(mission);
                        return Flowable.just(true);
                    }
                 })
                  .compose(SchedulerTransformers.<Boolean>ioMainTransformer());
    }

    /**
     * Mirrors updatePendingStatus for downloadMissions, and also removes the mission's chapter id
     * from the upload queue after the status write.
     */
    public Flowable<Boolean> downloadMission(Mission mission) {
        return Flowable.just(mission)
                .flatMap(new Function<Mission, Publisher<Boolean>>() {
                    @Override
                    public Publisher<Boolean> apply(Mission mission) throws Exception {
                        if(isMissionCached(mission)){
                            removePendingMission(mission);
                        }
                        HistoryManager.getInstance().getDownloadQueue().updateMissionStatus(mission);
                        HistoryManager.getInstance().getUploadQueue().removeChapter(mission.getChapterId());
                        return Flowable.just(true);
                    }
                 })
                  .compose(SchedulerTransformers.<Boolean>ioMainTransformer());

    }

}
