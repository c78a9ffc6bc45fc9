package com.oblalor.network.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

/**
 * For retryWhen on Flowable and Observable chains: a failure with no HTTP answer is retried after
 * a short pause, up to maxRetries times (3 by default); any other failure, or the last one,
 * passes on.
 */
public class RetryHandler implements Function<Object, RetryHandler.Retries> {
    private static final long DELAY_MS = 500;
    private final int maxRetries;

    public RetryHandler() {
        this(3);
    }

    public RetryHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Retries apply(Object errors) {
        return new Retries(errors);
    }

    /** The retry signal, for whichever of the two stream types retryWhen handed in. */
    public class Retries implements Publisher<Object>, ObservableSource<Object> {
        private final Object errors;
        private int count;

        Retries(Object errors) {
            this.errors = errors;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void subscribe(Subscriber<? super Object> subscriber) {
            ((Flowable<Throwable>) errors).flatMap(new Function<Throwable, Publisher<Long>>() {
                @Override
                public Publisher<Long> apply(Throwable e) {
                    return retry(e) ? Flowable.timer(DELAY_MS, TimeUnit.MILLISECONDS) : Flowable.<Long>error(e);
                }
            }).subscribe(subscriber);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void subscribe(Observer<? super Object> observer) {
            ((Observable<Throwable>) errors).flatMap(new Function<Throwable, ObservableSource<Long>>() {
                @Override
                public ObservableSource<Long> apply(Throwable e) {
                    return retry(e) ? Observable.timer(DELAY_MS, TimeUnit.MILLISECONDS) : Observable.<Long>error(e);
                }
            }).subscribe(observer);
        }

        private synchronized boolean retry(Throwable e) {
            return e instanceof IOException && ++count <= maxRetries;
        }
    }
}
