package com.oblalor.network.utils;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscription;

/**
 * A subscriber for Flowable and Observable chains: each value goes to onSuccess, an error is
 * logged unless onError is overridden.
 */
public class ResultSubscriber<T> implements FlowableSubscriber<T>, Observer<T> {

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T data) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.log("request failed: " + e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
