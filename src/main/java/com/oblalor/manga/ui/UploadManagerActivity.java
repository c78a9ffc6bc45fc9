/*
 * Shows the upload missions that MissionBox reports, one row each, through MissionManageAdapter.
 * loadMissions runs once at start and again on each pull-down. Its result replaces the contents of
 * missions, the list the adapter was built with, and the empty view appears when none are left.
 * Load-more is disabled and its callback is left empty.
 */
package com.oblalor.manga.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.MissionManageAdapter;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.MissionBox;
import com.oblalor.network.entity.Mission;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The upload missions of the mission box, with their progress; pull down to reload.
 */
public class UploadManagerActivity extends RewardVideoActivity {

    /**
     * Built once and handed to the adapter; loadMissions refills it in place rather than replacing
     * it.
     */
    private final List<Mission> missions = new ArrayList<>();
    private MissionManageAdapter missionAdapter;
    private PullToRefreshRecyclerView mRecyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_manager);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.upload_manager_title);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        missionAdapter = new MissionManageAdapter(this, missions);
        mRecyclerview = (PullToRefreshRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.setPullLoadEnabled(false);
        mRecyclerview.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.getRefreshableView().setAdapter(missionAdapter);
        mRecyclerview.setOnRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                loadMissions();
            }

            @Override
            public void onLoadMore() {
            }
        });
        loadMissions();
    }

    private void loadMissions() {
        MissionBox.getInstance().fetchUploadMissions()
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<List<Mission>>autoDisposeConverter())
                .subscribe(new Consumer<List<Mission>>() {
                    @Override
                    public void accept(List<Mission> list) throws Exception {
                        // The refresh indicator stops before the list is rebuilt.
                        mRecyclerview.stopRefresh();
                        // Cleared first, so missions no longer in the box drop out of the list.
                        missions.clear();
                        missions.addAll(list);
                        missionAdapter.notifyDataSetChanged();
                        if (missions.isEmpty()) {
                            mRecyclerview.showEmptyView();
                        } else {
                            mRecyclerview.hideEmptyView();
                        }
                    }
                });
    }
}
