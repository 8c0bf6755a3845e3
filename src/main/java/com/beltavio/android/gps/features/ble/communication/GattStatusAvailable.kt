package com.beltavio.android.gps.features.ble.communication

/**
 * State interface for the imported status codes from the Android Bluetooth Api.
 */
interface GattStatusAvailable {
    /**
     * One status from [android.bluetooth.BluetoothGatt] e.g.
     * [android.bluetooth.BluetoothGatt.GATT_FAILURE].
     */
    val status: Int
}
