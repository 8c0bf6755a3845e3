package com.beltavio.android.gps.features.ble.communication

import android.bluetooth.BluetoothGattCharacteristic

/**
 * Returns the characteristic's value bytes as they are at invoke time, not at construction time.
 */
class CharacteristicWriteValue(private val characteristic: BluetoothGattCharacteristic) : () -> ByteArray {
    override fun invoke(): ByteArray {
        return characteristic.value
    }
}
