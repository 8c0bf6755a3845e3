/*
 * Callback interface for Either streams whose methods default to no-ops, except onFatalError,
 * which throws OnErrorNotImplementedException.
 */
package com.beltavio.android.commons.network.graph.rx

import io.reactivex.exceptions.OnErrorNotImplementedException

interface EitherObserver<in T> {
    fun onNext(value: T) {}
    fun onError(error: Throwable) {}
    fun onComplete() {}
    fun onFatalError(error: Throwable) { throw OnErrorNotImplementedException(error) }
}
