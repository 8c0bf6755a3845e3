/*
 * Wraps RxJava results in Result so errors arrive as values instead of ending the stream, plus
 * byte and UUID helpers.
 */
package com.beltavio.android.gps.features.ble.extension

import com.beltavio.android.gps.features.ble.data.Result
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.UUID

fun <T, R> Observable<T>.mapResult(transform: (T) -> R): Observable<Result<R>> {
    return map {
        // The cast widens Value so onErrorReturn can emit Error; exceptions thrown by transform
        // also become Error.
        Result.Value(transform(it)) as Result<R>
    }.onErrorReturn { Result.Error(it) }
}

fun <T, R> Single<T>.mapResult(transform: (T) -> R): Single<Result<R>> {
    return map {
        Result.Value(transform(it)) as Result<R>
    }.onErrorReturn { Result.Error(it) }
}

fun <R> Completable.mapResult(transform: () -> R): Single<Result<R>> {
    // transform runs once, when this chain is built.
    return andThen(Single.just<Result<R>>(Result.Value(transform()))).onErrorReturn { Result.Error(it) }
}

fun List<ByteArray>.toByteArray(): ByteArray {
    // Joins the arrays in list order: [[1,2],[3]] gives [1,2,3].
    return this.map { it.asIterable() }.flatten().toByteArray()
}

fun String.toUuid(): UUID = UUID.fromString(this)
