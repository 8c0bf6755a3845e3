/*
 * Keeps one TrackerProtocol per tracker id and moves it between three maps: connecting, available,
 * and lent to one caller with a RequestReason. addConnectingConnection and addConnection register
 * a protocol and subscribe to its link status. updateConnectionState writes each status into a
 * shared map, republishes it as a snapshot, and tears the tracker down through dropConnection on
 * error-type disconnects. requestConnection lends an available protocol, announces every grant or
 * denial on a relay, and takes the protocol back when the returned Single finishes. Map changes
 * run under the pool's monitor.
 */
package com.beltavio.android.gps.features.ble.module.connection

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.data.Result
import com.beltavio.android.gps.features.ble.module.adapterstate.BluetoothAdapterStateModule
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol
import com.beltavio.android.network.log.SLog
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BleConnectionPool {
    /** How far a connection to a tracker had got, e.g. when it failed. */
    enum class ConnectionLevel {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    /**
     * Stored with a lent connection and handed back to later callers who are refused because of
     * it.
     */
    enum class RequestReason {
        ACTIVITY_SYNC,
        FIRMWARE_UPDATE,
        BLE_COMMAND,
        CONNECTED_DEVICES_LOCATION_UPLOAD,
        KEEP_ALIVE
    }

    /**
     * Errors that requestConnection's Single fails with; each matches a DenyReason published on
     * the request relay.
     */
    sealed class ConnectionPoolException : Exception() {
        class InUse(val reason: RequestReason) : ConnectionPoolException()
        object NotConnected : ConnectionPoolException()
    }

    /**
     * A tracker normally moves from connecting to available on addConnection, then to in use and
     * back on requestConnection.
     */
    private val availableConnections = LinkedHashMap<String, TrackerProtocol>()
    private val inUseConnections = LinkedHashMap<String, InUseTracker>()

    private val connectingConnections = LinkedHashMap<String, TrackerProtocol>()
    /**
     * One status subscription per tracker. dropConnection disposes it but leaves the entry, which
     * is why addConnection checks isDisposed.
     */
    private val connectionStatusDisposables = LinkedHashMap<String, Disposable>()
    /**
     * Latest status per tracker. Entries are never removed, so a dropped tracker keeps
     * Disconnected(NotConnected).
     */
    val connectionStatusMap: MutableMap<String, BleCommunication.ConnectionStatus> = LinkedHashMap()
    private val connectionStatusRelay =
        BehaviorRelay.createDefault<Map<String, BleCommunication.ConnectionStatus>>(emptyMap())

    private val connectionRequestReasonRelay = PublishRelay.create<ConnectionRequest>()

    class InUseTracker(val protocol: TrackerProtocol, val reason: RequestReason)

    sealed class ConnectionRequestResult {
        object Granted : ConnectionRequestResult() {
            override fun toString(): String = "ConnectionRequestResult.Granted"
        }

        data class Denied(val reason: DenyReason) : ConnectionRequestResult()

        sealed class DenyReason {
            object NotConnected : DenyReason() {
                override fun toString(): String = "DenyReason.NotConneced"
            }

            data class InUse(val reason: RequestReason) : DenyReason()
        }
    }

    data class ConnectionRequest(val trackerId: String, val reason: RequestReason, val result: ConnectionRequestResult)

    fun observeConnectionRequests(): Observable<ConnectionRequest> {
        return connectionRequestReasonRelay
    }

    /**
     * Only OFF acts, dropping every tracker; the other adapter states leave the pool untouched.
     */
    fun onBluetoothAdapterStateChanged(state: BluetoothAdapterStateModule.State) {
        when (state) {
            BluetoothAdapterStateModule.State.OFF -> dropAllConnections()
            BluetoothAdapterStateModule.State.ON -> return
            BluetoothAdapterStateModule.State.TURNING_ON -> return
            BluetoothAdapterStateModule.State.TURNING_OFF -> return
            BluetoothAdapterStateModule.State.ERROR -> return
        }
    }

    @Synchronized
    fun requestConnection(trackerId: String, requestReason: RequestReason): Single<TrackerProtocol> {
        fun reply(result: ConnectionRequestResult) {
            connectionRequestReasonRelay.accept(ConnectionRequest(trackerId, requestReason, result))
        }
        // Checked before availability, so a lent tracker is refused with the holder's reason. For
        // example, a KEEP_ALIVE request while FIRMWARE_UPDATE holds "A" fails with
        // InUse(FIRMWARE_UPDATE).
        inUseConnections[trackerId]?.let { tracker ->
            reply(ConnectionRequestResult.Denied(ConnectionRequestResult.DenyReason.InUse(tracker.reason)))
            return Single.error(ConnectionPoolException.InUse(tracker.reason))
        }

        // Removing rather than reading keeps a protocol from being lent twice. A tracker that is
        // only connecting, or unknown, yields NotConnected.
        val protocol = availableConnections.remove(trackerId)
        if (protocol == null) {
            reply(ConnectionRequestResult.Denied(ConnectionRequestResult.DenyReason.NotConnected))
            return Single.error(ConnectionPoolException.NotConnected)
        }

        inUseConnections[trackerId] = InUseTracker(protocol, requestReason)

        reply(ConnectionRequestResult.Granted)

        return Single.just(protocol)
            .doFinally {
                // If dropConnection removed the tracker in the meantime, this yields null, so the
                // protocol is neither reset nor put back. The lock covers only the map updates, so
                // the priority request runs outside the monitor.
                synchronized(this@BleConnectionPool) { inUseConnections.remove(trackerId) }?.let { tracker ->
                    tracker.protocol?.let { protocol ->
                        protocol.bleCommunication?.requestConnectionPriority(BleCommunication.ConnectionPriority.BALANCED)?.let { result ->
                            when (result) {
                                is Result.Value -> result.value
                                is Result.Error -> SLog.e("failed to reset connection priority")
                            }
                        }
                    }
                    synchronized(this@BleConnectionPool) { availableConnections[trackerId] = tracker.protocol }
                }
            }
    }

    /**
     * Unknown trackers read as Disconnected(NotConnected). Every snapshot emits, including changes
     * to other trackers, and the current one is replayed on subscribe.
     */
    fun observeConnectionState(trackerId: String): Observable<BleCommunication.ConnectionStatus> {
        return connectionStatusRelay.map {
            it[trackerId] ?: BleCommunication.ConnectionStatus.Disconnected(BleCommunication.ConnectionStatus.DisconnectedReason.NotConnected)
        }
    }

    fun observeConnectionState(): BehaviorRelay<Map<String, BleCommunication.ConnectionStatus>> {
        return connectionStatusRelay
    }

    @Synchronized
    fun addConnection(connection: TrackerProtocol, trackerId: String) {
        // Must leave connecting before the Connected update below; otherwise updateConnectionState
        // would ignore it.
        connectingConnections.remove(trackerId)
        availableConnections[trackerId] = connection

        // A live subscription made by addConnectingConnection is kept. A missing or disposed one
        // is replaced.
        val disposableExists = connectionStatusDisposables[trackerId]?.let {
            !it.isDisposed
        } ?: false

        if (!disposableExists) {
            connectionStatusDisposables[trackerId] = connection.bleCommunication.connectionStatusRelay
                .subscribeOn(Schedulers.io())
                .subscribe { status ->
                    updateConnectionState(trackerId, status)
                }
        }

        updateConnectionState(trackerId, BleCommunication.ConnectionStatus.Connected())
    }

    @Synchronized
    fun addConnectingConnection(connection: TrackerProtocol, trackerId: String) {
        connectingConnections[trackerId] = connection

        // Any earlier subscription is disposed first, so a reconnect has only one status stream.
        connectionStatusDisposables[trackerId]?.dispose()
        connectionStatusDisposables[trackerId] = connection.bleCommunication.connectionStatusRelay
            .subscribeOn(Schedulers.io())
            .subscribe { status ->
                updateConnectionState(trackerId, status)
            }
    }

    @Synchronized
    private fun updateConnectionState(trackerId: String, status: BleCommunication.ConnectionStatus) {
        val connected = status is BleCommunication.ConnectionStatus.Connected

        // While a tracker is still connecting, a Connected from the link is withheld.
        // addConnection publishes it once the protocol is registered.
        if (connected && connectingConnections.containsKey(trackerId)) {
            return
        }

        connectionStatusMap[trackerId] = status
        // A copy of the map is emitted, not the live map.
        connectionStatusRelay.accept(connectionStatusMap.toMap())

        // Error, CouldNotConnect and Timeout tear the tracker down. dropConnection then overwrites
        // the status, so observers see the failure followed by Disconnected(NotConnected).
        // NotConnected itself changes nothing more.
        if (status is BleCommunication.ConnectionStatus.Disconnected) {
            when (status.reason) {
                BleCommunication.ConnectionStatus.DisconnectedReason.NotConnected -> {
                }
                is BleCommunication.ConnectionStatus.DisconnectedReason.Error, BleCommunication.ConnectionStatus.DisconnectedReason.CouldNotConnect, BleCommunication.ConnectionStatus.DisconnectedReason.Timeout -> {
                    dropConnection(trackerId)
                }
            }
        }
    }

    @Synchronized
    fun isTrackerConnected(trackerId: String): Boolean {
        return connectionStatusMap[trackerId] is BleCommunication.ConnectionStatus.Connected
    }

    @Synchronized
    fun dropConnection(trackerId: String) {
        // Each removed protocol is disconnected. A lent one is disconnected under its holder, and
        // that holder's doFinally then finds nothing to return.
        availableConnections.remove(trackerId)?.disconnect()
        inUseConnections.remove(trackerId)?.let {
            it.protocol.disconnect()
        }
        connectingConnections.remove(trackerId)?.disconnect()
        connectionStatusDisposables[trackerId]?.dispose()

        connectionStatusMap[trackerId] = BleCommunication.ConnectionStatus.Disconnected(BleCommunication.ConnectionStatus.DisconnectedReason.NotConnected)
        connectionStatusRelay.accept(connectionStatusMap.toMap())
    }

    @Synchronized
    fun dropAllConnections() {
        // The keys are copied into a new list before any drop, so removing entries does not
        // disturb the iteration. An id present in more than one map is dropped once per map.
        listOf(inUseConnections, availableConnections, connectingConnections)
            .flatMap { it.keys }
            .forEach { dropConnection(it) }
    }
}
