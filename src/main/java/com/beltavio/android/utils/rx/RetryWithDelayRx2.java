/*
 * Retry policy shaped as an RxJava retryWhen handler. Each upstream error becomes one of two
 * things: a one-shot timer of retryDelayMillis, whose tick resubscribes the source, or that same
 * error passed on once the retry limit is reached.
 */
package com.beltavio.android.utils.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelayRx2 implements Function<Observable<Throwable>, ObservableSource<?>> {

    public final int maxRetries;
    public final int retryDelayMillis;
    public int retryCount;

    public RetryWithDelayRx2(final int maxRetries, final int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
        return observable
                .flatMap(throwable -> {
                    // A maxRetries of -1 means unlimited retries. Otherwise the count goes up
                    // before the compare, so maxRetries 3 retries on errors one and two and lets
                    // the third error end the stream. A maxRetries of 0 or 1 never retries.
                    if (maxRetries == -1 || (++retryCount < maxRetries)) {
                        // When this Observable calls onNext, the original
                        // Observable will be retried (i.e. re-subscribed)
                        return Observable.timer(retryDelayMillis,
                                TimeUnit.MILLISECONDS);
                    }

                    // Max retries hit. Just pass the error along.
                    return Observable.error(throwable);
                });
    }
}
