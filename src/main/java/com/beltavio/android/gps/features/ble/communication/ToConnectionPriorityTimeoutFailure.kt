/*
 * Error-mapping step for a Single<Boolean> chain. Every input gives Single.error, so it never
 * recovers; at most it replaces the error.
 */
package com.beltavio.android.gps.features.ble.communication

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import java.util.concurrent.TimeoutException

/**
 * The signature matches the function that Single.onErrorResumeNext takes for a Single<Boolean>.
 */
object ToConnectionPriorityTimeoutFailure : Function<Throwable, SingleSource<out Boolean>> {
    override fun apply(exception: Throwable): Single<Boolean> {
        // Timeouts are replaced by ConnectionPriorityTimeoutFailure; all other errors are
        // re-emitted unchanged.
        return Single.error(if (exception is TimeoutException) BleException.ConnectionPriorityTimeoutFailure
        else exception)
    }
}
