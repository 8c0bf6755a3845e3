/*
 * Turns scanned trackers into live connections and passes every request, status and drop call
 * straight to one BleConnectionPool. Scans arrive through accept() into a relay, and start()
 * subscribes a pipeline that pairs each scan with the latest owner map. That pipeline keeps only
 * owned or shared trackers, skips those already connected, connecting or in flight, and runs
 * createConnectionObservable on the io scheduler. Successful protocols are added to the pool,
 * while failures are reported as events and stats, logged and dropped.
 */
package com.beltavio.android.gps.features.ble.module.connection

import android.content.Context
import android.os.Build

import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.communication.BleCommunication.ConnectionResult
import com.beltavio.android.gps.features.ble.communication.BleCommunication.ConnectionStatus
import com.beltavio.android.gps.features.ble.communication.BleCommunication.ConnectionStatus.DisconnectedReason
import com.beltavio.android.gps.features.ble.communication.BleCommunicationImpl
import com.beltavio.android.gps.features.ble.data.TrackerOwner
import com.beltavio.android.gps.features.ble.event.BleEvent
import com.beltavio.android.gps.features.ble.event.type.BleConnectEvent
import com.beltavio.android.gps.features.ble.log.BleLog
import com.beltavio.android.gps.features.ble.module.BleAcceptTracker
import com.beltavio.android.gps.features.ble.module.BleLifecycle
import com.beltavio.android.gps.features.ble.module.BleRepository
import com.beltavio.android.gps.features.ble.module.BluetoothAdapterStateChange
import com.beltavio.android.gps.features.ble.module.adapterstate.BluetoothAdapterStateModule
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionPool.RequestReason
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocolImpl
import com.beltavio.android.gps.features.ble.scanner.BleDevicesScanner.ScannedTracker
import com.beltavio.android.gps.features.ble.stats.BleConnectStats
import com.beltavio.android.gps.features.ble.stats.BleStatsRepository
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.rx.RxCompat

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.concurrent.TimeUnit

import obfuscated.logError

class BleConnectionModuleImpl(
    private val context: Context,
    bleRepository: BleRepository,
    private val eventPublisher: BleEvent.Connect,
    private val statsRepository: BleStatsRepository
) : BleConnectionModule, BleLifecycle, BleAcceptTracker, BluetoothAdapterStateChange {

    /**
     * share() lets one upstream subscription serve the module, and withLatestFrom in start() drops
     * any scan that arrives before this stream has emitted its first owner map.
     */
    private val trackerOwnerObservable =
        bleRepository.observeTrackerOwner().share()

    private val connectionPool = BleConnectionPool()

    /**
     * Scans pushed by accept(); a PublishRelay keeps no history, so scans accepted before start()
     * has subscribed are lost.
     */
    private val trackerObservable = PublishRelay.create<ScannedTracker>()

    /**
     * Names of trackers whose connection attempt has been handed to the io scheduler and has not
     * finished yet.
     */
    private val pendingTrackers: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())
    /**
     * Starts out disposed so the first start() subscribes; while that subscription is live, later
     * start() calls return early.
     */
    private var connectionDisposable = Disposables.disposed()

    override fun requestConnection(
        trackerId: String,
        reason: RequestReason
    ): Single<TrackerProtocol> =
        connectionPool.requestConnection(trackerId, reason)

    override fun observeConnectionState() =
        connectionPool.observeConnectionState()

    override fun observeConnectionState(trackerId: String) =
        connectionPool.observeConnectionState(trackerId)

    override fun observeConnectionRequests() =
        connectionPool.observeConnectionRequests()

    override fun dropAllConnections() =
        connectionPool.dropAllConnections()

    override fun dropConnection(trackerId: String) =
        connectionPool.dropConnection(trackerId)

    override val connectionStatus
        get() = connectionPool.connectionStatusMap

    override fun accept(tracker: ScannedTracker) =
        trackerObservable.accept(tracker)

    override fun onBluetoothAdapterStateChanged(state: BluetoothAdapterStateModule.State) =
        connectionPool.onBluetoothAdapterStateChanged(state)

    /**
     * Blocks the calling thread in connect() with 3 retries and a 15000 ms timeout, which is why
     * start() calls it only inside a chain subscribed on the io scheduler. After an attempt, both
     * outcomes publish an event and save a stats record before returning either the protocol or an
     * error.
     */
    internal fun createConnectionObservable(tracker: ScannedTracker): Observable<TrackerProtocol> {
        // Below API 18 no protocol is built, nothing is registered with the pool and no event or
        // stats are written.
        if (Build.VERSION_CODES.JELLY_BEAN_MR2 > Build.VERSION.SDK_INT) {
            return Observable.error(Exception("Under Api 18"))
        }
        val connection = TrackerProtocolImpl(
            bleCommunication = BleCommunicationImpl(
                macAddress = tracker.address,
                context = context,
                config = tracker.config,
                bleLog = BleLog.server,
                bluetoothThread = BleCommunication.Thread.UI
            )
        )
        // The protocol is registered with the pool under the tracker name before connect() runs,
        // so the pool already holds it during the attempt.
        connectionPool.addConnectingConnection(connection, tracker.name)

        eventPublisher.send(BleConnectEvent.ConnectionStart(tracker.name))
        // Example: a start of 1000000000 ns and an end of 3400000000 ns give a difference of
        // 2400000000 ns, saved as timeToConnect 2400 ms.
        val time = System.nanoTime()
        return when (val result = connection.connect(
            retries = 3,
            connectionTimeout = TimeUnit.SECONDS.toMillis(15)
        )) {
            ConnectionResult.Success -> {
                val duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - time)
                eventPublisher.send(BleConnectEvent.ConnectionSuccess(tracker.name))
                // The firmware version is read over the fresh connection; getOrNull stores null
                // firmware instead of failing the connection.
                statsRepository.saveConnectionStats(
                    BleConnectStats.Success(
                        timeToConnect = duration,
                        firmware = connection.readFirmwareVersion().getOrNull(),
                        deviceId = tracker.name,
                        macAddress = tracker.address
                    )
                )
                RxCompat.toObservable(connection)
            }
            is ConnectionResult.Failure -> {
                eventPublisher.send(BleConnectEvent.ConnectionFailed(tracker.name, result.errors))

                statsRepository.saveConnectionStats(
                    BleConnectStats.Failure(
                        errors = result.errors,
                        deviceId = tracker.name,
                        macAddress = tracker.address
                    )
                )
                // The last collected error becomes the stream's error, and in start() it is logged
                // and swallowed.
                Observable.error(result.errors.last())
            }
        }
    }

    /**
     * Only the pool's connections are dropped; the scan subscription made by start() keeps
     * running.
     */
    override fun reset() = dropAllConnections()

    override fun start() {
        if (!connectionDisposable.isDisposed) return
        // Each scan is processed with whatever owner map was most recently emitted.
        connectionDisposable = trackerObservable
            .withLatestFrom(trackerOwnerObservable)
            .map { (trackerInfo, trackerOwnerList) ->
                trackerInfo to (trackerOwnerList[trackerInfo.name] ?: TrackerOwner.UNKNOWN)
            }
            // Only trackers owned by or shared with the user get connected
            .filter { (_, trackerOwner) ->
                when (trackerOwner) {
                    // Trackers missing from the owner map also land here through the ?: default
                    // above, so they are never connected.
                    TrackerOwner.UNKNOWN -> false
                    TrackerOwner.ME,
                    TrackerOwner.SHARED -> true
                }
            }
            .map { (trackerInfo, _) -> trackerInfo }
            .flatMap { scannedTracker ->
                val trackerState = connectionPool
                    .connectionStatusMap[scannedTracker.name]
                        ?: ConnectionStatus.Disconnected(DisconnectedReason.NotConnected)

                // Found is published for every owned scan before the skip check, including
                // trackers that are then skipped.
                eventPublisher.send(
                    BleConnectEvent.Found(
                        scannedTracker.name,
                        trackerState,
                        scannedTracker.scanBatchId
                    )
                )

                // Short-circuit order matters: pendingTrackers.add runs only when the tracker is
                // neither Connected nor Connecting, so a name enters the set only when a chain
                // whose doFinally removes it follows. If add returns false, an attempt for that
                // name is already in flight, and a duplicate scan starts no second connect.
                if (trackerState is ConnectionStatus.Connected ||
                    trackerState is ConnectionStatus.Connecting ||
                    !pendingTrackers.add(scannedTracker.name)
                ) {
                    return@flatMap Observable.empty<Pair<TrackerProtocol, String>>()
                }
                // subscribeOn(io) moves the blocking connect onto an io thread. onErrorResumeNext
                // turns any failure into an empty result, so one tracker's error never ends the
                // outer stream. doFinally clears the pending mark when the chain completes or is
                // disposed.
                RxCompat.toObservable(scannedTracker)
                    .flatMap { createConnectionObservable(it) }
                    .doOnError { error ->
                        SLog.i("Error creating connecting for $scannedTracker: $error")
                    }
                    .map { it to scannedTracker.name }
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(Observable.empty<Pair<TrackerProtocol, String>>())
                    .doFinally { pendingTrackers.remove(scannedTracker.name) }
            }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onNext = { (tracker, trackerId) ->
                    connectionPool.addConnection(tracker, trackerId)
                },
                onError = { logError("Error managing connections: ", it, SLog) }
            )
    }

    override fun stop() = Unit
}
