package com.beltavio.android.gps.features.ble.communication

import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Turns the boolean result of a connection priority request into a Single: true emits Unit, false
 * emits ConnectionPriorityChangeFailure.
 */
object CheckConnectionPriorityChanged : Function<Boolean, Single<Unit>> {
    override fun apply(result: Boolean): Single<Unit> {
        return if (result) Single.just(Unit) else Single.error(BleException.ConnectionPriorityChangeFailure)
    }
}
