/*
 * Declares the contract for tracker connections. Callers ask for a connected TrackerProtocol for a
 * tracker id with a reason, and can watch ConnectionStatus for all trackers or for one tracker.
 * They can also watch connection requests and drop one or all connections, while connectionStatus
 * gives a snapshot keyed by tracker id.
 */
package com.beltavio.android.gps.features.ble.module.connection

import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol

import io.reactivex.Observable
import io.reactivex.Single

interface BleConnectionModule {
    fun requestConnection(
        trackerId: String,
        reason: BleConnectionPool.RequestReason
    ): Single<TrackerProtocol>

    fun observeConnectionState(): Observable<Map<String, BleCommunication.ConnectionStatus>>
    fun observeConnectionState(trackerId: String): Observable<BleCommunication.ConnectionStatus>
    fun observeConnectionRequests(): Observable<BleConnectionPool.ConnectionRequest>

    fun dropAllConnections()
    fun dropConnection(trackerId: String)

    val connectionStatus: Map<String, BleCommunication.ConnectionStatus>
}
