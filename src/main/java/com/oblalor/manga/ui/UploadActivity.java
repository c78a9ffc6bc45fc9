/*
 * Lets a signed-in user send a chapter of pictures to the server. onCreate loads the genres into
 * the spinner and the user's earlier uploads into the list. upload() checks the form, queues the
 * chapter as a mission and sends every picked picture through UploadUtils, counting completions in
 * state shared by all the listeners. When every picture has arrived with no failure, createUpload
 * registers the chapter with the joined picture paths. endUpload then drops the queue entry,
 * closes the dialog and reports the result. The UploadView methods fill the form and the two
 * lists.
 */
package com.oblalor.manga.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.joeys.picselector.Entity.PicInfo;
import com.joeys.picselector.PicSelectCallback;
import com.joeys.picselector.PicSelector;
import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.utils.FileUtils;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.utils.UploadUtils;
import com.oblalor.network.HistoryManager;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.GenresUploadEntity;
import com.oblalor.network.uploader.MissionEvent;
import com.oblalor.network.uploader.UploadEvent;
import com.oblalor.network.uploader.UploadTask;
import com.oblalor.network.user.UserManager;
import com.oblalor.network.utils.ProviderUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;
import unnamed.UploadView;

/**
 * Uploads a chapter of pictures: pick a genre, give the comic and chapter titles, pick the
 * pictures; each picture goes up through UploadUtils, then the upload is registered with the
 * server. While it runs it is an upload mission. The user's uploads are listed below with their
 * state.
 */
public class UploadActivity extends RewardVideoActivity implements UploadView {

    /**
     * Passed to PicSelector as the most pictures one pick may return, and also shown in its limit
     * message.
     */
    private static final int MAX_PICS = 50;

    /**
     * Holds the loaded genres in spinner order, so the spinner's selected position indexes
     * straight into it.
     */
    private final List<GenresUploadEntity> genres = new ArrayList<>();
    /**
     * Replaced by each new pick and emptied after the server accepts an upload.
     */
    private final List<PicInfo> pictures = new ArrayList<>();
    private ArrayAdapter<String> genreAdapter;
    private ArrayAdapter<String> taskAdapter;
    private EditText mEtTitle;
    private EditText mEtChapter;
    private TextView mTvPics;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a user, the screen hands off to LoginActivity and closes before any layout is
        // set or request is made.
        if (UserManager.getUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_upload);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.upload_title);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mEtChapter = (EditText) findViewById(R.id.et_chapter);
        mTvPics = (TextView) findViewById(R.id.tv_pics);
        genreAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        ((Spinner) findViewById(R.id.spinner_genre)).setAdapter(genreAdapter);
        taskAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lv_tasks)).setAdapter(taskAdapter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.Uploading));
        // Not cancelable, so the dialog stays up until endUpload dismisses it.
        progressDialog.setCancelable(false);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPictures();
            }
        });
        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        // The two loads run independently; if either fails, only the network toast is shown.
        loadGenres();
        loadUploadTasks();
    }

    private void loadGenres() {
        ApiClient.getApi().getGenres(ProviderUtils.getFilterParams(false))
                .compose(SchedulerTransformers.<List<GenresUploadEntity>>ioMainTransformer())
                .as(this.<List<GenresUploadEntity>>autoDisposeConverter())
                .subscribe(new Consumer<List<GenresUploadEntity>>() {
                    @Override
                    public void accept(List<GenresUploadEntity> list) throws Exception {
                        showGenresList(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showError();
                    }
                });
    }

    private void loadUploadTasks() {
        ApiClient.getApi().getUploadTasks()
                .compose(SchedulerTransformers.<List<UploadTask>>ioMainTransformer())
                .as(this.<List<UploadTask>>autoDisposeConverter())
                .subscribe(new Consumer<List<UploadTask>>() {
                    @Override
                    public void accept(List<UploadTask> tasks) throws Exception {
                        showUploadTasks(tasks);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showError();
                    }
                });
    }

    private void pickPictures() {
        PicSelector.setMaxTip(String.format(getString(R.string.insert_pic_max), MAX_PICS));
        PicSelector.select(this, new PicSelectCallback() {
            @Override
            public void onSelected(int code, List<PicInfo> list) {
                // A new pick replaces the earlier pictures rather than adding to them.
                pictures.clear();
                pictures.addAll(list);
                mTvPics.setText(getString(R.string.upload_pics_picked, pictures.size()));
            }

            @Override
            public void onFailed(int resultCode, String error) {
                ToastUtils.show(error);
            }
        }, MAX_PICS);
    }

    private void upload() {
        final String title = mEtTitle.getText().toString().trim();
        final String chapterTitle = mEtChapter.getText().toString().trim();
        // The spinner reports -1 when nothing can be selected, for example before the genres load,
        // so the form is refused in that case too.
        int genreIndex = ((Spinner) findViewById(R.id.spinner_genre)).getSelectedItemPosition();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(chapterTitle) || genreIndex < 0
                || pictures.isEmpty()) {
            ToastUtils.show(getString(R.string.upload_incomplete));
            return;
        }
        // The server receives the genre's English name.
        final String genre = genres.get(genreIndex).getName_en();
        progressDialog.show();
        // Queued as an upload mission while its pictures go up.
        final long uploadId = System.currentTimeMillis();
        HistoryManager.getInstance().getUploadQueue().addChapter(uploadId, uploadId, title, chapterTitle);
        // Announces the new queue entry to EventBus subscribers of MissionEvent.
        EventBus.getDefault().post(new MissionEvent());
        final String[] paths = new String[pictures.size()];
        // Single-element arrays let the listeners, which can only capture final locals, share one
        // completion count and one failure flag.
        final int[] done = {0};
        final boolean[] failed = {false};
        // Every key shares one prefix of user id and time, followed by the picture's index and its
        // file's extension. With three pictures, the keys differ only in 0, 1 and 2.
        String prefix = UserManager.getUser().getId() + "_" + System.currentTimeMillis() + "_";
        for (int i = 0; i < pictures.size(); i++) {
            File file = new File(pictures.get(i).getPath());
            String key = prefix + i + FileUtils.getFileExtension(file.getName());
            // paths is filled in pick order before any transfer ends, so the joined list matches
            // the order of pictures however the uploads finish.
            paths[i] = "/upload/" + key;
            UploadUtils.uploadFile("upload", key, file, new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        done[0]++;
                        // Only the completion that brings the count up to the number of pictures
                        // registers the chapter, and only if nothing failed. With 3 pictures, the
                        // third COMPLETED triggers it.
                        if (done[0] == paths.length && !failed[0]) {
                            createUpload(uploadId, title, genre, chapterTitle, TextUtils.join(",", paths));
                        }
                    } else if (state == TransferState.FAILED) {
                        // A FAILED state goes through the same path as an error report.
                        onError(id, null);
                    }
                }

                @Override
                public void onProgressChanged(int id, long current, long total) {
                }

                @Override
                public void onError(int id, Exception ex) {
                    // The flag lets only the first failure end the upload. After it, further
                    // failures do nothing, and reaching the full count no longer registers the
                    // chapter.
                    if (!failed[0]) {
                        failed[0] = true;
                        endUpload(uploadId, false);
                    }
                }
            });
        }
    }

    private void createUpload(final long uploadId, String title, String genre, String chapterTitle, String pics) {
        ApiClient.getApi().createUpload(title, genre, chapterTitle, pics)
                .compose(SchedulerTransformers.<UploadTask>ioMainTransformer())
                .as(this.<UploadTask>autoDisposeConverter())
                .subscribe(new Consumer<UploadTask>() {
                    @Override
                    public void accept(UploadTask task) throws Exception {
                        // The picked pictures are cleared only after the server accepts the
                        // chapter, so a failed request keeps them for another try.
                        pictures.clear();
                        mTvPics.setText(getString(R.string.upload_pics_picked, 0));
                        endUpload(uploadId, true);
                        // Reloaded so the new chapter appears in the list with its state.
                        loadUploadTasks();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        endUpload(uploadId, false);
                    }
                });
    }

    private void endUpload(long uploadId, boolean success) {
        // The queue entry is removed whatever the outcome, and an UploadEvent is posted to
        // EventBus subscribers.
        HistoryManager.getInstance().getUploadQueue().removeChapter(uploadId);
        EventBus.getDefault().post(new UploadEvent());
        progressDialog.dismiss();
        if (success) {
            ToastUtils.show(getString(R.string.upload_done));
        } else {
            ToastUtils.show(getString(R.string.Upload_failed));
        }
    }

    @Override
    public void showUploadTasks(List<UploadTask> uploadTasks) {
        taskAdapter.clear();
        for (UploadTask task : uploadTasks) {
            // Status 1 is shown as done; any other status is shown as waiting.
            taskAdapter.add(getString(task.getStatus() == 1 ? R.string.upload_task_done : R.string.upload_task_waiting,
                    task.getTitle(), task.getChapter_title()));
        }
    }

    @Override
    public void showGenresList(List<GenresUploadEntity> genresUploadEntities) {
        // genres and the spinner labels are rebuilt together so their positions stay aligned for
        // upload().
        genres.clear();
        genres.addAll(genresUploadEntities);
        genreAdapter.clear();
        for (GenresUploadEntity genre : genres) {
            genreAdapter.add(genre.getName_en());
        }
    }

    @Override
    public void showComicInfo(ComicInfo comicInfo) {
        // Fills only the form field; the user can still edit it before uploading.
        mEtTitle.setText(comicInfo.getTitle());
    }

    @Override
    public void showChapterInfo(ChapterInfo info) {
        mEtChapter.setText(info.getChapter_name());
    }

    @Override
    public void showError() {
        ToastUtils.show(getString(R.string.network_failed));
    }
}
