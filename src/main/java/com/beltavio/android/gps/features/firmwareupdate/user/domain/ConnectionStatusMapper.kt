/*
 * Maps any connection status to Unit so scan results share a type with the progress timer they are
 * merged with.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.ble.communication.BleCommunication

import io.reactivex.functions.Function

object ConnectionStatusMapper : Function<BleCommunication.ConnectionStatus, Unit> {
    override fun apply(it: BleCommunication.ConnectionStatus) {
        return Unit
    }
}
