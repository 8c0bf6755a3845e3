package com.beltavio.android.gps.features.ble.communication

import io.reactivex.functions.Predicate

/**
 * Predicate that passes only the SERVICES_DISCOVERED state, compared by identity with ===.
 */
object IsServicesDiscovered : Predicate<BleCommunication.State> {
    override fun test(state: BleCommunication.State): Boolean {
        return state === BleCommunication.State.SERVICES_DISCOVERED
    }
}
