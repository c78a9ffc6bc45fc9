/*
 * Shows the download missions in a pull-to-refresh list and lets the user pause or resume
 * downloads through the shared HistoryManager. onCreate binds the views, registers on the default
 * EventBus and fills the list once. Every later refresh, whether from a pull gesture, a
 * MissionUpdateEvent or a DownloadFinishedEvent, goes through loadMissions. loadMissions replaces
 * the contents of the one missions list the adapter holds and toggles the empty view. onDestroy
 * unregisters from the bus, matching the registration made in onCreate.
 */
package com.oblalor.manga.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.MissionManageAdapter;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.utils.StatusBarUtils;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.network.HistoryManager;
import com.oblalor.network.entity.Mission;
import com.oblalor.network.event.DownloadFinishedEvent;
import com.oblalor.network.event.MissionUpdateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.functions.Consumer;

public class DownloadingActivity extends RewardVideoActivity {

    @BindView(R.id.recyclerview)
    PullToRefreshRecyclerView mRecyclerview;
    @BindView(R.id.tv_delete)
    TextView mTvDelete;
    @BindView(R.id.tv_pause)
    TextView mTvPause;
    @BindView(R.id.tv_start)
    TextView mTvStart;
    @BindView(R.id.fl_back)
    FrameLayout mFlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Built non-cancelable in onCreate and dismissed when a DownloadFinishedEvent arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Created once in onCreate and handed to the adapter; loadMissions changes it in place rather
     * than reassigning it, so the adapter keeps seeing the same list.
     */
    private List<Mission> missions;

    private MissionManageAdapter missionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_mission);
        StatusBarUtils.setLightMode(this, true);
        // Binding must follow setContentView so the ids resolve, and must come before the listener
        // setup below, which uses the bound fields.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; from now on, mission and finish events
        // reload the list.
        EventBus.getDefault().register(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.processing));

        missions = new ArrayList<>();

        missionAdapter = new MissionManageAdapter(this, missions);
        mTvTitle.setText(R.string.DownloadManager);
        // Pulling up to load more is switched off; a pull-down refresh reloads the whole list
        // through loadMissions.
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

        mFlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // First fill of the list; after this, the list is reloaded only by a pull gesture or one
        // of the two event handlers.
        loadMissions();
        // Opening the screen runs the missions left waiting; reloads leave a pause alone.
        HistoryManager.getInstance().start();

        mTvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause and start clicks act only on the manager and do not touch the list;
                // the rows change only when loadMissions runs again.
                HistoryManager.getInstance().pause();
            }
        });

        mTvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryManager.getInstance().start();
            }
        });

    }

    @Override
    public void onResume2() {
        super.onResume2();
    }

    /**
     * Any mission change reloads the full list instead of patching a single row.
     */
    @Subscribe
    public void refreshMissionList(MissionUpdateEvent e) {
        loadMissions();
    }

    @Subscribe
    public void refreshMissionList(DownloadFinishedEvent e) {
        // Closes the processing dialog before reloading, so a finished download both hides the
        // dialog and refreshes the rows.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        loadMissions();
    }



    /**
     * Asks the manager for the current missions and copies them into the shared list in this
     * order: stop the refresh spinner, clear, add all, notify the adapter. It then shows the empty
     * view when the count is zero and hides it otherwise, so zero missions show the empty view and
     * three missions hide it.
     */
    private void loadMissions() {
        HistoryManager.getInstance()
                      .getMissions()
                      .subscribe(new Consumer()
                      {
                          @Override
                          public void accept(Object o) throws Exception {
                              // The raw Consumer delivers an Object, so the value is cast to
                              // List<Mission>; any other type fails here with ClassCastException.
                              updateMissions( (List<Mission>) o);
                          }

                          void updateMissions(List<Mission> missions) throws Exception {
                              mRecyclerview.stopRefresh();
                              // Clearing and refilling, instead of reassigning, keeps the adapter
                              // and this activity on the same list object.
                              DownloadingActivity.this.missions.clear();
                              DownloadingActivity.this.missions.addAll(missions);
                              missionAdapter.notifyDataSetChanged();
                              if (DownloadingActivity.this.missions.size() == 0) {
                                  mRecyclerview.showEmptyView();
                              } else {
                                  mRecyclerview.hideEmptyView();
                              }
                          }
                      });
    }


    @Override
    protected void onDestroy() {
        // Detaches the adapter before the activity is torn down, so the RecyclerView drops its
        // reference to the adapter and its missions.
        mRecyclerview.getRefreshableView().setAdapter(null);
        super.onDestroy();
        // Balances the register call in onCreate, so the bus stops calling the two handlers.
        EventBus.getDefault().unregister(this);
    }
}
