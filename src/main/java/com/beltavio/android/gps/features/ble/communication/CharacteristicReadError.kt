/*
 * Deferred error factory that builds a BleException.CharacteristicRead from the characteristic and
 * GATT status captured at construction, creating a new exception on each invoke.
 */
package com.beltavio.android.gps.features.ble.communication

import android.bluetooth.BluetoothGattCharacteristic

class CharacteristicReadError(private val characteristic: BluetoothGattCharacteristic, private val status: Int) : () -> BleException.CharacteristicRead {
    override fun invoke(): BleException.CharacteristicRead {
        return BleException.CharacteristicRead(characteristic, status)
    }
}
