package com.beltavio.android.gps.features.ble.communication

import android.bluetooth.BluetoothGatt

import java.util.concurrent.Callable

/**
 * Callable that asks the GATT to read remote RSSI and returns whether the request started; the
 * RSSI value itself is not returned here.
 */
class ReadRemoteRssiCallable(private val gatt: BluetoothGatt) : Callable<Boolean> {
    override fun call(): Boolean {
        return gatt.readRemoteRssi()
    }
}
