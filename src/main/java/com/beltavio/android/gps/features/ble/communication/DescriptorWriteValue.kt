package com.beltavio.android.gps.features.ble.communication

import android.bluetooth.BluetoothGattDescriptor

/**
 * Returns the descriptor's value bytes as they are when invoked, not when constructed.
 */
class DescriptorWriteValue(private val descriptor: BluetoothGattDescriptor) : () -> ByteArray {
    override fun invoke(): ByteArray {
        return descriptor.value
    }
}
