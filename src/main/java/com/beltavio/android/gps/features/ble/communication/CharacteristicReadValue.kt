package com.beltavio.android.gps.features.ble.communication

import android.bluetooth.BluetoothGattCharacteristic

/**
 * Reads the characteristic's value when invoked, not when constructed, so later updates to the
 * characteristic are seen.
 */
class CharacteristicReadValue(private val characteristic: BluetoothGattCharacteristic) : () -> ByteArray {
    override fun invoke(): ByteArray {
        return characteristic.value
    }
}
