package com.oblalor.network;

import unnamed.SchedulerProvider;
import unnamed.ApiPublisher;
import unnamed.ApiFlowable;
import unnamed.ApiFlowableTransformer;
import unnamed.ApiMaybe;
import unnamed.ApiMaybeSource;
import unnamed.ApiMaybeTransformer;
import unnamed.ApiObservable;
import unnamed.ApiObservableSource;
import unnamed.ApiObservableTransformer;
import unnamed.MainSchedulerProvider;

/**
 * One instance can be applied to Observable, Flowable and Maybe chains, and each apply keeps the
 * element type unchanged.
 */
public class IoMainSchedulerTransformer<T>
        implements
        ApiFlowableTransformer<T,T>,
        ApiMaybeTransformer<T,T>,
        ApiObservableTransformer<T,T> {


    @Override
    public ApiObservableSource<T> apply(ApiObservable<T> upstream) {
        // Subscription goes to the io scheduler and results come back on the main-thread
        // scheduler; all three methods use this same order.
        return upstream
                .subscribeOn(SchedulerProvider.io())
                .observeOn(MainSchedulerProvider.mainThread());
    }


    @Override
    public ApiPublisher<T> applyFlowable(ApiFlowable<T> upstream) {
        return upstream
                .subscribeOn(SchedulerProvider.io())
                .observeOn(MainSchedulerProvider.mainThread());
    }

    @Override
    public ApiMaybeSource<T> applyMaybe(ApiMaybe<T> upstream) {
        return upstream
                .subscribeOn(SchedulerProvider.io())
                .observeOn(MainSchedulerProvider.mainThread());
    }


}
