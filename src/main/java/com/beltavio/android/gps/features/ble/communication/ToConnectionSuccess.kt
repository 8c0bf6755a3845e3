package com.beltavio.android.gps.features.ble.communication

import io.reactivex.functions.Function

/**
 * Maps every received byte array to the single Success result, whatever its contents or length.
 */
object ToConnectionSuccess : Function<ByteArray, BleCommunication.ConnectionResult> {
    override fun apply(it: ByteArray): BleCommunication.ConnectionResult {
        return BleCommunication.ConnectionResult.Success
    }
}
