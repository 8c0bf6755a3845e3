package com.beltavio.android.gps.features.ble.communication

import android.bluetooth.BluetoothGatt

/**
 * Runnable that starts GATT service discovery and ignores the boolean that discoverServices
 * returns.
 */
class DiscoverServicesRunnable(private val gatt: BluetoothGatt) : Runnable {

    override fun run() {
        gatt.discoverServices()
    }
}
