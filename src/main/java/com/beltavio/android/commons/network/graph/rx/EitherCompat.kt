/*
 * Adds subscribe extensions for Observable streams of Either, routing each item to a success or
 * failure callback and stream errors elsewhere.
 */
@file:JvmName("EitherCompat")

package com.beltavio.android.commons.network.graph.rx

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.rxkotlin.subscribeBy

fun <T : Any> Observable<Either<T>>.subscribe(
    onNext: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {},
    onFatalError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) },
    onComplete: () -> Unit = {}
): Disposable {
    // A Failure item reaches onError without ending the stream; a stream error goes to
    // onFatalError, which by default throws OnErrorNotImplementedException.
    return subscribeBy(
        onError = onFatalError,
        onComplete = onComplete
    ) { either ->
        when (either) {
            is Either.Success -> onNext(either.value)
            is Either.Failure -> onError(either.error)
        }
    }
}

/**
 * Passes the observer's four methods as callbacks.
 */
fun <T : Any> Observable<Either<T>>.subscribe(observer: EitherObserver<T>): Disposable {
    return subscribe(
            onNext = observer::onNext,
            onError = observer::onError,
            onFatalError = observer::onFatalError,
            onComplete = observer::onComplete
    )
}
