/*
 * save calls onStart on the caller's thread, then streams the HTTP body to path in chunks of at
 * most 8192 bytes on an io thread. After each chunk it emits a {bytes done, total} pair. Progress,
 * the failure message and success reach the Callback on the main thread. One OkHttpClient, created
 * on first use, is shared by all instances.
 */
package com.oblalor.manga.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an image to a file on the io thread; the callbacks run on the main thread.
 */
public class ImageSaver {
    public interface Callback {
        void onSuccess();

        void onFail(String msg);

        /**
         * Receives the current time in milliseconds as its id.
         */
        void onStart(long id);

        /**
         * total is whatever the response declares, and it is -1 when the length is unknown.
         */
        void onProgress(long current, long total);
    }

    private static OkHttpClient client;

    public void save(final String url, final String path, final Callback callback) {
        // Created on the first save and reused by all later saves.
        if (client == null) client = new OkHttpClient();
        callback.onStart(System.currentTimeMillis());
        Observable.create(new ObservableOnSubscribe<long[]>() {
            @Override
            public void subscribe(ObservableEmitter<long[]> emitter) throws Exception {
                // try-with-resources closes the response even when the throw below runs. An
                // exception thrown from subscribe reaches onFail.
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        // A non-2xx reply, e.g. 404, reaches onFail as "HTTP 404".
                        throw new IOException("HTTP " + response.code());
                    }
                    File file = new File(path);
                    // Creates any missing parent folders. FileOutputStream then overwrites an
                    // existing file.
                    file.getParentFile().mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        // A 20000-byte body read in full chunks emits 8192, 16384 and then 20000
                        // as bytes done.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            emitter.onNext(new long[]{done, total});
                        }
                    }
                }
                // Called only after both streams are closed, so onSuccess sees the complete file.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<long[]>() {
                    @Override
                    public void accept(long[] progress) {
                        callback.onProgress(progress[0], progress[1]);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        callback.onFail(e.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
    }
}
