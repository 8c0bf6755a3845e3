/*
 * Reports one keep-alive pass, splitting tracker ids into connected and disconnected lists.
 */
package com.beltavio.android.gps.features.ble.event.type

sealed class BleKeepAliveEvent {
    data class Result(val connectedTrackers: List<String>, val disconnectedTrackers: List<String>) : BleKeepAliveEvent()
}
