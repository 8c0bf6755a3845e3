package com.beltavio.android.gps.features.ble.module.scan

import com.beltavio.android.gps.features.ble.scanner.BleDevicesScanner
import io.reactivex.Observable

interface BleScanModule {
    fun observeDevices(): Observable<BleDevicesScanner.ScannedTracker>

    /**
     * Requests a new scan cycle while scanning is allowed.
     */
    fun triggerScan()
    val isScanningObservable: Observable<Boolean>

    /** whether the scan cycle should run at all or not. */
    var isScanEnabled: Boolean

    /** whether the scan condition should be checked to determine if we should scan or not. */
    var isScanConditionCheckEnabled: Boolean
}
