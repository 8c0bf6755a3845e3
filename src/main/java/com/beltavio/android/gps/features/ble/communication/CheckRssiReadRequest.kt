package com.beltavio.android.gps.features.ble.communication

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Turns the boolean returned by an RSSI read request into a Completable: true completes, while
 * false fails with BleException.RssReadRequest, so the chain after it stops.
 */
object CheckRssiReadRequest : Function<Boolean, CompletableSource> {

    override fun apply(readRssiRequestResult: Boolean): CompletableSource {
        return if (readRssiRequestResult) Completable.complete() else Completable.error(
            BleException.RssReadRequest
        )
    }
}
