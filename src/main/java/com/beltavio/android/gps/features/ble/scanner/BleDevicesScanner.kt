package com.beltavio.android.gps.features.ble.scanner

import com.beltavio.android.gps.features.ble.config.TrackerBleConfig
import io.reactivex.Observable

interface BleDevicesScanner {

    val isScanningObservable: Observable<Boolean>

    fun observeDevices(): Observable<ScannedTracker>

    /**
     * seenAt defaults to wall-clock milliseconds when the object is built; copy() keeps the
     * original value.
     */
    data class ScannedTracker(
        val name: String,
        val address: String,
        val rssi: Int,
        val seenAt: Long = System.currentTimeMillis(),
        val config: TrackerBleConfig,
        /** Generally random string value, it is the same for all scanned devices from one scan run */
        val scanBatchId: String
    )
}
