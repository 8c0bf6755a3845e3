package com.beltavio.android.gps.features.ble.communication

object ThrowMessageValidation : (Byte, Byte?) -> Unit {
    override fun invoke(expectedCode: Byte, actualCode: Byte?) {
        // Always throws, so this never returns normally; actualCode may be null.
        throw BleException.MessageValidation(expectedCode, actualCode)
    }
}
