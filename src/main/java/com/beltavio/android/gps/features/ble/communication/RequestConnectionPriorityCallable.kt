package com.beltavio.android.gps.features.ble.communication

import android.bluetooth.BluetoothGatt

import java.util.concurrent.Callable

/**
 * Callable that requests the given connection priority on the GATT and returns whether the request
 * was started.
 */
class RequestConnectionPriorityCallable(
    private val gatt: BluetoothGatt,
    private val priorityValue: Int
) : Callable<Boolean> {
    override fun call(): Boolean {
        return gatt.requestConnectionPriority(priorityValue)
    }
}
