package com.beltavio.android.gps.features.ble.communication

import android.bluetooth.BluetoothGattDescriptor

/**
 * Deferred error factory that builds a BleException.DescriptorWrite from the descriptor and GATT
 * status captured at construction.
 */
class DescriptorWriteError(private val descriptor: BluetoothGattDescriptor, private val status: Int) : () -> BleException.DescriptorWrite {
    override fun invoke(): BleException.DescriptorWrite {
        return BleException.DescriptorWrite(descriptor, status)
    }
}
