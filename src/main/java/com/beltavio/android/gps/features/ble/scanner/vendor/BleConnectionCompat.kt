package com.beltavio.android.gps.features.ble.scanner.vendor

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Build
import com.beltavio.android.gps.features.ble.log.BleLog

/**
 * Opens the GATT connection to a tracker. From Android 6 on the connection is asked for over
 * Bluetooth Low Energy explicitly, since dual-mode phones may otherwise try classic Bluetooth.
 */
class BleConnectionCompat(private val context: Context, private val logger: BleLog) {

    @SuppressLint("MissingPermission")
    fun connectGatt(device: BluetoothDevice, autoConnect: Boolean, callback: BluetoothGattCallback): BluetoothGatt? {
        logger.logMessage("Connecting GATT (autoConnect=$autoConnect)")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            device.connectGatt(context, autoConnect, callback, BluetoothDevice.TRANSPORT_LE)
        } else {
            device.connectGatt(context, autoConnect, callback)
        }
    }
}
