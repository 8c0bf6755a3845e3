/*
 * Lists what a BLE scan can report: started, blocked by failed preconditions, skipped for some
 * trackers, a tracker found, or stopped; being sealed, a when over it can be exhaustive.
 */
package com.beltavio.android.gps.features.ble.event.type

import com.beltavio.android.gps.features.ble.module.scan.BleScanModuleRepository
import com.beltavio.android.gps.features.ble.scanner.BleDevicesScanner
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPrecondition

sealed class BleScanEvent {
    object Started : BleScanEvent() {
        /**
         * Gives a readable log name instead of the default class name and hash.
         */
        override fun toString(): String {
            return "BleScanEvent.Started"
        }
    }

    data class FailedToStart(
        val failureReasons: List<ScanPrecondition.NoScanReason>
    ) : BleScanEvent()

    data class DoNotScan(
        val trackerNoScanMap: Map<String, List<BleScanModuleRepository.ShouldScanResult.NoScanReason>>
    ) : BleScanEvent()

    data class FoundTracker(val scannedTracker: BleDevicesScanner.ScannedTracker) : BleScanEvent()

    object Stopped : BleScanEvent() {
        override fun toString(): String {
            return "BleScanEvent.Stopped"
        }
    }
}
