/*
 * Shows a three-column grid of local comics: files in the WifiTransfer root directory whose
 * extension contains "rar" or "zip", followed by the folders in the local comic directory. Tapping
 * an archive extracts it, and edit mode lets the user select items and delete them. initViews
 * binds the views, builds the adapter and the binder, then starts a pull refresh that reaches
 * loadFiles. loadFiles scans both directories on io threads, merges the results and replaces
 * mItems and allTasks on the main thread. selectedTasks is shared with LocalFileBinder and emptied
 * on every reload and every edit-mode toggle, while EventBus events and finished unzips or deletes
 * trigger a reload.
 */
package com.oblalor.manga.fragments;

import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.LocalFileBinder;
import com.oblalor.manga.base.App;
import com.oblalor.manga.base.BaseFragment;
import com.oblalor.manga.ui.UploadManagerActivity;
import com.oblalor.manga.utils.FileUtils;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.views.pullrefresh.EmptyView;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.MissionBox;
import com.oblalor.network.entity.Mission;
import com.oblalor.network.uploader.MissionEvent;
import com.oblalor.network.uploader.UploadEvent;
import com.oblalor.network.uploader.UploadItem;
import com.joeys.wifitransfer.WifiTransfer;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ZipUtils;

public class TransferComicFragment extends BaseFragment {
    @BindView(R.id.recyclerview)
    PullToRefreshRecyclerView mRecyclerview;
    @BindView(R.id.ll_uploading)
    LinearLayout mLlUploading;
    @BindView(R.id.ll_edit)
    LinearLayout mLlEdit;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.tv_downloading)
    TextView mTvDownloading;

    Unbinder unbinder;

    private ProgressDialog progressDialog;

    private LocalFileBinder localFileBinder;


    /**
     * The binder gets this same list instance, so selections added or removed here are what it
     * draws; membership is toggled with contains/remove in onFileSelect.
     */
    private ArrayList<UploadItem> selectedTasks = new ArrayList<>();
    /**
     * Replaced, not refilled, on each successful load; select-all and the button label only
     * compare its size with selectedTasks.size().
     */
    private List<UploadItem> allTasks = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.transfer_local_fragment;
    }

    @Override
    protected void initViews() {
        // Kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, getRootView());
        // Runs before the first refresh below, because loadFiles reads WifiTransfer.rootDir.
        WifiTransfer.init(mContext.getPackageName());
        observeUploadingCount();
        EmptyView emptyView = new EmptyView(getContext(), mRecyclerview);
        emptyView.setIcon(R.drawable.ic_placeholder);
        emptyView.setText(getString(R.string.empty_local));

        // Not cancelable, so it stays up until the unzip or delete pipeline dismisses it in its
        // success or error callback.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setCancelable(false);

        //RecyclerView
        mRecyclerview.setPullLoadEnabled(false);
        mRecyclerview.getRefreshableView().setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerview.getRefreshableView().setAdapter(mAdapter);

        mLlUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, UploadManagerActivity.class));
            }
        });

        localFileBinder = new LocalFileBinder(mContext, selectedTasks, new LocalFileBinder.OnFileActionListener() {
            @Override
            public void onFileClick(UploadItem entity) {
                // The suffix test is case-sensitive, so "A.ZIP" does nothing. Folder items also do
                // nothing when clicked.
                if (entity.getName().endsWith(".rar") || entity.getName().endsWith(".zip")) {
                    progressDialog.show();
                    unzipTask(entity);
                }
            }

            @Override
            public void onFileSelect(UploadItem entity) {
                // A second tap on the same item removes it, so each tap flips the selection.
                if (selectedTasks.contains(entity)) {
                    selectedTasks.remove(entity);
                } else {
                    selectedTasks.add(entity);
                }
                updateSelectAllButton();
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter.register(UploadItem.class, localFileBinder);

        mRecyclerview.setOnRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                loadFiles();
            }

            @Override
            public void onLoadMore() {

            }

        });
        // Triggers onRefresh from the listener above, which calls loadFiles to fill the grid.
        mRecyclerview.doPullRefresh(true, 200);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between all and none: with 3 items and 1 selected the list becomes all
                // 3; with 3 of 3 selected it becomes empty. With 0 items and 0 selected the sizes
                // match, so it just clears.
                if (selectedTasks.size() == allTasks.size()) {
                    selectedTasks.clear();
                } else {
                    selectedTasks.clear();
                    selectedTasks.addAll(allTasks);
                }
                mAdapter.notifyDataSetChanged();
                updateSelectAllButton();

            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        // Registered only after all views are bound, because the event handlers reload the list;
        // it is unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    private void updateSelectAllButton() {
        // Matching sizes, including 0 of 0, show "select none"; any other count shows "select
        // all".
        if (selectedTasks.size() == allTasks.size()) {
            mBtnCancel.setText(getContext().getString(R.string.select_none));
        } else {
            mBtnCancel.setText(getContext().getString(R.string.select_all));
        }
    }

    /**
     * Both overloads reload on the main thread; EventBus tells them apart by parameter type,
     * MissionEvent here and UploadEvent below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMission(MissionEvent entity) {
        loadFiles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMission(UploadEvent uploadFile) {
        loadFiles();
    }

    private void deleteSelected() {
        // An empty selection returns before the dialog is shown, so nothing needs dismissing.
        if (selectedTasks.size() == 0) return;

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(getString(R.string.processing));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        // Paths are deleted one after another on an io thread. A missing path only produces a
        // toast and the remaining items are still processed; the "ok" values are ignored.
        Observable.fromIterable(selectedTasks)
                .subscribeOn(Schedulers.io())
                .map(new Function<UploadItem, String>() {
                    @Override
                    public String apply(UploadItem task) throws Exception {
                        File file = new File(task.getPath());
                        if (file.exists()) {
                            FileUtils.deletePath(file.getAbsolutePath());
                        } else {
                            ToastUtils.show("deleteMode:" + task.getPath() + " not exist!");
                        }
                        return "ok";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<String>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // On failure the dialog is dismissed, the app storage directory is
                        // rescanned into the media store and the list is reloaded, so whatever was
                        // deleted before the error disappears from the grid.
                        progressDialog.dismiss();
                        FileUtils.scanMediaFile(App.context, FileUtils.getAppStorageDir());
                        loadFiles();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // On completion the list is reloaded, which also clears selectedTasks.
                        progressDialog.dismiss();
                        loadFiles();
                    }
                });
    }

    public boolean isEditMode() {
        // Before initViews has created the binder there is no edit mode.
        if (localFileBinder == null) return false;

        return localFileBinder.isEditMode();
    }

    public void toggleEditMode() {
        if (localFileBinder == null) return;

        if (localFileBinder.isEditMode()) {
            localFileBinder.setEditMode(false);
            mLlEdit.setVisibility(View.GONE);
        } else {
            mLlEdit.setVisibility(View.VISIBLE);
            localFileBinder.setEditMode(true);
        }
        // The selection is dropped in both directions, so re-entering edit mode always starts with
        // nothing selected.
        selectedTasks.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshList() {
        ToastUtils.show("refresh");
        // Guards against calls made before the views are bound; the toast is shown either way.
        if (isViewCreated) mRecyclerview.doPullRefresh(true, 200);
    }

    private void loadFiles() {
        // The items are about to be rebuilt, so any previous selection would refer to the old
        // list.
        selectedTasks.clear();
        // zip waits for both scans, which each run on an io thread, and emits once with archives
        // first and folders after.
        Observable.zip(Observable.just(WifiTransfer.rootDir)
                .subscribeOn(Schedulers.io())
                .map(new Function<File, List<UploadItem>>() {
                    @Override
                    public List<UploadItem> apply(File file) throws Exception {
                        List<UploadItem> tempTasks = new ArrayList<>();
                        // list() returns null when the directory is missing or unreadable, which
                        // gives an empty archive section instead of an error.
                        String[] files = file.list();
                        if (files == null) {
                            return tempTasks;
                        }
                        for (String fileName : files) {
                            File f = new File(file, fileName);
                            // Substring match on the extension: any extension that contains "rar"
                            // or "zip" passes, and directories are skipped.
                            if (!f.isDirectory() && (FileUtils.getFileExtension(f.getName()).contains("rar") ||
                                    FileUtils.getFileExtension(f.getName()).contains("zip"))) {

                                UploadItem fileEntity = new UploadItem();
                                fileEntity.setFile(true);
                                fileEntity.setName(fileName);
                                fileEntity.setPath(f.getAbsolutePath());
                                if (f.exists() && f.isFile()) {
                                    long size = f.length();
                                    DecimalFormat fnum = new DecimalFormat("0.00");
                                    // Strictly greater than: 1,572,864 bytes becomes "1.50MB",
                                    // 2048 becomes "2.00KB", and exactly 1024 stays "1024B".
                                    if (size > 1024 * 1024) {
                                        fileEntity.setSize(fnum.format(size * 1.0f / 1024 / 1024) + "MB");
                                    } else if (size > 1024) {
                                        fileEntity.setSize(fnum.format(size * 1.0f / 1024) + "KB");
                                    } else {
                                        fileEntity.setSize(size + "B");
                                    }

                                    tempTasks.add(fileEntity);
                                }
                            }
                        }

                        return tempTasks;
                    }
                }), Observable.just(FileUtils.getLocalComicDir())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<UploadItem>>() {
                    @Override
                    public List<UploadItem> apply(String path) throws Exception {
                        List<UploadItem> tempTasks = new ArrayList<>();
                        File file = new File(path);
                        // No null check here: if the comic directory cannot be listed the loop
                        // throws, and the error consumer below empties the grid.
                        for (String fileName : file.list()) {
                            File f = new File(file, fileName);
                            if (f.isDirectory()) {
                                UploadItem fileEntity = new UploadItem();
                                fileEntity.setFile(false);
                                fileEntity.setName(fileName);
                                fileEntity.setPath(f.getAbsolutePath());
                                // The item is added before its cover is set, but it is the same
                                // object, so the cover path still reaches the list.
                                if (f.exists() && f.isDirectory()) {
                                    tempTasks.add(fileEntity);
                                }
                                // The folder's first file found by FileUtils.findFirstFile becomes
                                // its cover; folders with none get no cover path.
                                File firstPage = FileUtils.findFirstFile(f);
                                if (firstPage != null) {
                                    fileEntity.setCoverPath(firstPage.getAbsolutePath());
                                }
                            }
                        }
                        return tempTasks;
                    }
                }), new BiFunction<List<UploadItem>, List<UploadItem>, List<UploadItem>>() {
            @Override
            public List<UploadItem> apply(List<UploadItem> fileEntities, List<UploadItem> fileEntitiesComic) throws Exception {
                List<UploadItem> tempTasks = new ArrayList<>();
                tempTasks.addAll(fileEntities);
                tempTasks.addAll(fileEntitiesComic);
                return tempTasks;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter())
                .subscribe(new Consumer<List<UploadItem>>() {
                    @Override
                    public void accept(List<UploadItem> uploadFiles) throws Exception {
                        mRecyclerview.stopRefresh();
                        mItems.clear();
                        // Select-all and the button label compare selectedTasks.size() against
                        // this list, so it has to be replaced together with mItems.
                        allTasks = uploadFiles;
                        mItems.addAll(uploadFiles);
                        // An empty result shows the empty view set up in initViews.
                        if (uploadFiles.size() == 0) {
                            mRecyclerview.showEmptyView();
                        } else {
                            mRecyclerview.hideEmptyView();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // On failure both lists are emptied, so select-all and the label stay
                        // consistent with an empty grid.
                        ToastUtils.show(e.getMessage());
                        allTasks.clear();
                        mItems.clear();
                        mRecyclerview.showEmptyView();
                        mRecyclerview.stopRefresh();
                        mAdapter.notifyDataSetChanged();
                    }

                });
        // Subscribes again after every load so the uploading banner reflects the current mission
        // count; each subscription is auto-disposed with the fragment.
        observeUploadingCount();
    }

    private void observeUploadingCount() {
        MissionBox.getInstance().fetchUploadMissions()
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.autoDisposeConverter())
                .subscribe(new Consumer<List<Mission>>() {
                    @Override
                    public void accept(List<Mission> list) throws Exception {
                        // Any pending upload missions show the banner with their count, for
                        // example "2 uploading missions."; none hides it.
                        if (list.size() > 0) {
                            mLlUploading.setVisibility(View.VISIBLE);
                            mTvDownloading.setText(list.size() + " uploading missions.");
                        } else {
                            mLlUploading.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void unzipTask(UploadItem fileEntity) {
        Observable.just(fileEntity)
                .subscribeOn(Schedulers.io())
                .map(new Function<UploadItem, UploadItem>() {
                    @Override
                    public UploadItem apply(UploadItem fileEntity) throws Exception {
                        // Extracts into the local comic directory. The archive is deleted only if
                        // unzip returns without throwing, so a failed extraction leaves it in
                        // place.
                        ZipUtils.unzip(fileEntity.getPath(), FileUtils.getLocalComicDir());
                        File file = new File(fileEntity.getPath());
                        if (file.exists() && !file.isDirectory()) {
                            file.delete();
                        }
                        return fileEntity;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter())
                .subscribe(new Consumer<UploadItem>() {
                    @Override
                    public void accept(UploadItem fileEntity) throws Exception {
                        // After success the reload shows the new folder and drops the deleted
                        // archive, and the storage directory is rescanned so the media store sees
                        // the new pages.
                        progressDialog.dismiss();
                        loadFiles();
                        FileUtils.scanMediaFile(App.context, FileUtils.getAppStorageDir());
                        ToastUtils.show("unzip success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The list is not reloaded on failure, because the archive was not
                        // deleted.
                        progressDialog.dismiss();
                        ToastUtils.show("unzip failed");
                        ToastUtils.showLong("unzip failed\n" + throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onLoadData() {
        // Also reloads when the base class asks for data, alongside the initial pull refresh.
        loadFiles();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from reloading a list whose views are about to be
        // unbound.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }


}
