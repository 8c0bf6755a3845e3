/*
 * Rx mapper that turns a BLE connection status into a flag, where only Connected gives true and
 * Connecting counts as not connected.
 */
package com.beltavio.android.gps.features.activity.stats.domain

import com.beltavio.android.gps.features.ble.communication.BleCommunication
import io.reactivex.functions.Function

internal object ConnectionStatusToBoolean : Function<BleCommunication.ConnectionStatus, Boolean> {
    /**
     * The when has no else branch, so adding a status subtype stops this from compiling until it
     * is handled.
     */
    override fun apply(connectionStatus: BleCommunication.ConnectionStatus): Boolean = when (connectionStatus) {
        is BleCommunication.ConnectionStatus.Disconnected -> false
        is BleCommunication.ConnectionStatus.Connecting -> false
        is BleCommunication.ConnectionStatus.Connected -> true
    }
}
