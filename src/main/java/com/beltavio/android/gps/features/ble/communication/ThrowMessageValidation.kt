package com.beltavio.android.gps.features.ble.communication

object ThrowMessageValidation : (Byte, Byte?) -> Unit {
    override fun invoke(receivedId: Byte, mostSignificantBits: Byte?) {
        // Always throws, so this never returns normally; mostSignificantBits may be null.
        throw BleException.MessageValidation(receivedId, mostSignificantBits)
    }
}
