/*
 * Makes Observable, Flowable and Maybe streams do their subscription work on RxJava's io scheduler
 * and deliver results on the Android main thread. One instance can be passed to compose() on any
 * of these types, and each apply overload chains subscribeOn then observeOn on the upstream.
 */
package com.oblalor.network;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import org.reactivestreams.Publisher;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class IoMainSchedulerTransformer<T>
        implements
        FlowableTransformer<T,T>,
        MaybeTransformer<T,T>,
        ObservableTransformer<T,T> {


    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // Order matters: observeOn only moves downstream signals, so operators added after compose
        // also run on the main thread.
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public MaybeSource<T> apply(Maybe<T> upstream) {
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
