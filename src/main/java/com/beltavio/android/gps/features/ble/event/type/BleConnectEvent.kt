/*
 * Models connection stages for a tracker as sealed events, each carrying its tracker id, so a
 * `when` over them can be exhaustive.
 */
package com.beltavio.android.gps.features.ble.event.type

import com.beltavio.android.gps.features.ble.communication.BleCommunication

sealed class BleConnectEvent {
    abstract val trackerId: String

    data class Found(override val trackerId: String, val connectionStatus: BleCommunication.ConnectionStatus, val scanBatchId: String) : BleConnectEvent()
    data class ConnectionStart(override val trackerId: String) : BleConnectEvent()
    /**
     * Carries a list, so one failure can report several errors.
     */
    data class ConnectionFailed(override val trackerId: String, val errors: List<Throwable>) : BleConnectEvent()
    data class ConnectionSuccess(override val trackerId: String) : BleConnectEvent()
}
