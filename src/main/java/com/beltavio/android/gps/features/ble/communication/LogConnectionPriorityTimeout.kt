package com.beltavio.android.gps.features.ble.communication

import com.crashlytics.android.Crashlytics

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeoutException

/**
 * Error consumer that logs the fixed ConnectionPriorityTimeoutFailure to Crashlytics only for a
 * TimeoutException; other errors pass without any action.
 */
object LogConnectionPriorityTimeout : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        if (e is TimeoutException) {
            Crashlytics.logException(BleException.ConnectionPriorityTimeoutFailure)
        }
    }
}
