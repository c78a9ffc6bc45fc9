/*
 * uploadFile takes an id from the shared counter and reports IN_PROGRESS synchronously. Then, on
 * an io thread, it builds a fresh anonymous S3 client and puts the whole file in one request. The
 * result comes back on the main thread, either as a single progress call with the full length
 * followed by COMPLETED, or as onError followed by FAILED. There is no progress in between.
 */
package com.oblalor.manga.utils;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Uploads files to the S3 endpoint (AppConstant.getS3EndPoint()), bucket "img", object
 * "folder/key", so the file is then served at AppConstant.getImageHost() + "/folder/key".
 */
public class UploadUtils {
    private static final String BUCKET = "img";
    /**
     * Ids start at 1 and stay unique across threads within the process.
     */
    private static final AtomicInteger ids = new AtomicInteger();

    /**
     * The put runs on the io thread; the listener hears IN_PROGRESS at once, then on the main
     * thread the progress and COMPLETED, or the error and FAILED.
     */
    public static void uploadFile(final String folder, final String key, final File file, final TransferListener listener) {
        final int id = ids.incrementAndGet();
        listener.onStateChanged(id, TransferState.IN_PROGRESS);
        Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                // A new client per upload means a later setS3EndPoint applies from the next upload
                // on. Anonymous credentials send unsigned requests.
                AmazonS3Client s3 = new AmazonS3Client(new AnonymousAWSCredentials());
                s3.setEndpoint(AppConstant.getS3EndPoint());
                // Path-style access puts the bucket in the path, endpoint/img/folder/key, instead
                // of in the host name.
                s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
                s3.putObject(new PutObjectRequest(BUCKET, folder + "/" + key, file));
                // The file's size is read after the put and reported as both current and total.
                return file.length();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long length) {
                        listener.onProgressChanged(id, length, length);
                        listener.onStateChanged(id, TransferState.COMPLETED);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // onError takes an Exception, so other Throwables such as Errors are
                        // wrapped.
                        listener.onError(id, e instanceof Exception ? (Exception) e : new Exception(e));
                        listener.onStateChanged(id, TransferState.FAILED);
                    }
                });
    }
}
