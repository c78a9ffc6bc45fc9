/*
 * Shows one picture full screen from the URL passed in the "url" intent extra, loading it through
 * BigImageView with a Glide-backed loader and hiding the progress bar once loading succeeds or
 * fails. Tapping the picture acts like Back. The save button asks for the write-storage permission
 * and then downloads the same URL into a file from FileUtils with ImageSaver, asking the media
 * scanner to index it on success. Callers start it through the two static helpers, which differ
 * only in whether a shared-element transition is used.
 */
package com.oblalor.manga.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.utils.ActivityHelper;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.utils.FileUtils;
import com.oblalor.manga.utils.ImageSaver;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import unnamed.ImageLoader;
import io.reactivex.Observable;

public class PicViewActivity extends RewardVideoActivity {
    @BindView(R.id.photoview)
    BigImageView mPhotoview;
    @BindView(R.id.gifimage)
    ImageView mGifimage;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R.id.iv_save)
    ImageView mIvSave;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Read once from the intent in onCreate; the save click handler and saveImage both read it
     * later.
     */
    private String imageUrl;
    private boolean isGif = false;
    Headers imageRequest = new LazyHeaders.Builder()
            .addHeader("Referer", "http://imgsmall.dmzj.com/")
            .build();

    /**
     * Set by each call to saveImage and read back inside that save's success callback, so a later
     * save replaces the path the earlier callback would report.
     */
    private File savedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is installed before setContentView, so it is ready when the layout inflates
        // the BigImageView that shows the picture.
        BigImageViewer.initialize(GlideImageLoader.with(this));
        setContentView(R.layout.activity_single_pic);
        ButterKnife.bind(this);
        ActivityHelper.setStatusBarTransparent(this);
        imageUrl = getIntent().getStringExtra("url");
        // On a null or empty URL only a toast is shown and onCreate stops, so no click listeners
        // are attached and nothing is loaded.
        if (TextUtils.isEmpty(imageUrl)) {
            ToastUtils.show("图片地址为空");
            return;
        }
        // A result above 0 means a dot exists past the first character; a URL with no dot gives -1
        // and is skipped.
        if (imageUrl.lastIndexOf(".") > 0) {
            // Checks the text from the last dot onward, so ".../a.gif" gives ".gif" and matches,
            // and ".../a.jpg?t=gif" gives ".jpg?t=gif", which also matches.
            if (imageUrl.substring(imageUrl.lastIndexOf(".")).contains("gif")) {
                isGif = true;
            }
        }
        mPhotoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ToastUtils.log("url:" + imageUrl);
        mPhotoview.showImage(Uri.parse(imageUrl));
        mPhotoview.setImageLoaderCallback(new ImageLoader.Callback() {
            @Override
            public void onCacheHit(File file) {

            }

            @Override
            public void onSuccess(File file) {
                // Hiding the bar here and in onFail means it disappears whichever way the load
                // ends.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Exception e) {
                mProgressBar.setVisibility(View.GONE);
                ToastUtils.show(getString(R.string.loaded_falied));
            }
        });

        //保存图片
        RxView.clicks(mIvSave).throttleFirst(3, TimeUnit.SECONDS)
                .flatMap(new Function<Object, Observable<Boolean>>() {

                    // Clicks reach this point at most once per 3 seconds because of throttleFirst,
                    // and each one that passes is turned into a permission request whose Boolean
                    // result flows to the subscriber.
                    @Override
                    public Observable<Boolean> apply(Object o) throws Exception {
                        if (TextUtils.isEmpty(imageUrl)) {
                            throw new IllegalArgumentException("图片地址为空");
                        }
                        return new RxPermissions(PicViewActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The subscriber is a raw Consumer, so the permission result arrives as Object and
                // is cast back to Boolean.
                Boolean hasPermission = (Boolean) o;
                if (hasPermission) {
                    saveImage();
                } else {
                    ToastUtils.show("获取文件读写权限失败");
                }
            }
        });


    }

    //保存
    private void saveImage() {
        // A null result means no target file could be created; a toast is shown and no download
        // starts.
        savedFile = FileUtils.createDownloadFile(imageUrl);
        if (savedFile == null) {
            ToastUtils.show("未找到存储器");
            return;
        }
        final ImageSaver imageSaver = new ImageSaver();
        // The download target is the absolute path of the file just created; progress and start
        // events are received but ignored.
        imageSaver.save(imageUrl, savedFile.getAbsolutePath(), new ImageSaver.Callback() {
            @Override
            public void onSuccess() {
                //通知图库更新
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(
                        "file://" + savedFile.getAbsolutePath())));

                ToastUtils.show("图片已保存至" + savedFile.getAbsolutePath());
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.log("保存失败 " + msg);
                ToastUtils.show("保存失败 " + msg);
            }

            @Override
            public void onStart(long id) {

            }

            @Override
            public void onProgress(long current, long total) {

            }
        });

    }

    /**
     * Adds nothing to the parent's onDestroy2.
     */
    @Override
    public void onDestroy2() {
        super.onDestroy2();
    }

    /**
     * 页面启动
     */
    public static void startWithTransition(Activity context, String url, ImageView img) {
        // Both launch helpers pass the URL under the key "url", which onCreate reads.
        Intent intent = new Intent(context, PicViewActivity.class);
        intent.putExtra("url", url);

        // Shared-element transitions need Lollipop or later; there the given ImageView is paired
        // under the name "iv", and older versions start the activity without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(context, img, "iv");
            ActivityCompat.startActivity(context, intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 启动
     */
    public static void launch(Context context, String url) {
        // Starts the viewer without a transition; any Context can be passed.
        Intent intent = new Intent(context, PicViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
