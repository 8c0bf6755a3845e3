package com.beltavio.android.gps.features.ble.communication

import android.bluetooth.BluetoothGattCharacteristic

/**
 * Deferred error factory that builds a BleException.CharacteristicWrite from the characteristic
 * and GATT status given at construction, creating a new exception on every invoke.
 */
class CharacteristicWriteError(private val characteristic: BluetoothGattCharacteristic, private val status: Int) : () -> BleException.CharacteristicWrite {
    override fun invoke(): BleException.CharacteristicWrite {
        return BleException.CharacteristicWrite(characteristic, status)
    }
}
