/*
 * A one-method callback that receives a tracker from BleDevicesScanner.
 */
package com.beltavio.android.gps.features.ble.module

import com.beltavio.android.gps.features.ble.scanner.BleDevicesScanner

interface BleAcceptTracker {
    fun accept(tracker: BleDevicesScanner.ScannedTracker)
}
