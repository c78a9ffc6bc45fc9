/*
 * Binds each Mission in the caller's list to a mission_item row, reading title, chapter name,
 * status and progress again on every bind. The adapter holds the caller's list object itself, so
 * the count it reports is whatever that list holds at that moment. The status label is looked up
 * in a string array resource by the mission's status number.
 */
package com.oblalor.manga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.network.entity.Mission;

import java.util.List;

/**
 * One row per mission: comic title, chapter, state and progress. The list is the caller's, which
 * refills it and notifies.
 */
public class MissionManageAdapter extends RecyclerView.Adapter<MissionManageAdapter.VH> {
    private final Context mContext;
    /**
     * The caller's own list; the adapter never changes it.
     */
    private final List<Mission> missions;

    public MissionManageAdapter(Context context, List<Mission> missions) {
        this.mContext = context;
        this.missions = missions;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mContext).inflate(R.layout.mission_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Mission mission = missions.get(position);
        holder.mTvTitle.setText(mission.getTitle());
        holder.mTvChapter.setText(mission.getChapterName());
        // The status array follows Mission's constants: waiting, downloading, paused, finished,
        // failed.
        String[] states = mContext.getResources().getStringArray(R.array.mission_status);
        int status = mission.getStatus();
        // Guards the lookup: with a five-entry array, status 4 shows the last label, while 5 or -1
        // show empty text instead of throwing.
        holder.mTvStatus.setText(status >= 0 && status < states.length ? states[status] : "");
        // The progress value is passed straight to the bar, which keeps it within its own range.
        holder.mProgress.setProgress(mission.getProgress());
    }

    @Override
    public int getItemCount() {
        return missions.size();
    }

    /**
     * Finds the four row views once, when the row is created, so binding does no lookups.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        TextView mTvChapter;
        TextView mTvStatus;
        ProgressBar mProgress;

        VH(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_mission_title);
            mTvChapter = itemView.findViewById(R.id.tv_mission_chapter);
            mTvStatus = itemView.findViewById(R.id.tv_mission_status);
            mProgress = itemView.findViewById(R.id.pb_mission);
        }
    }
}
