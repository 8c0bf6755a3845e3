/*
 * Schedules and runs activity syncs for BLE trackers through two pipelines joined by a relay. The
 * first pipeline is set up in start. It re-reads the connection map on each change and on each
 * failure-timeout tick, keeps the connected trackers that are due, fetches their sync info and
 * publishes it to the relay. startSync publishes a forced request for one tracker. The second
 * pipeline takes each relayed request, gets a connection on the io scheduler, runs the sync and
 * reports start failures as events.
 */
package com.beltavio.android.gps.features.ble.module.activitysync

import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.features.ble.activitysync.ActivitySync
import com.beltavio.android.gps.features.ble.activitysync.ActivitySyncStatus
import com.beltavio.android.gps.features.ble.cache.LastSyncCache
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.event.BleEvent
import com.beltavio.android.gps.features.ble.event.type.BleActivitySyncEvent
import com.beltavio.android.gps.features.ble.module.BleLifecycle
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionPool
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ActivitySyncModuleImpl(
    private val requestConnection: (trackerId: String) -> Single<TrackerProtocol>,
    private val connectionMapObservable: Observable<Map<String, BleCommunication.ConnectionStatus>>,
    private val activitySync: ActivitySync,
    private val repository: ActivitySyncModuleRepository,
    override val lastSyncCache: LastSyncCache,
    private val config: ActivitySync.Config,
    private val eventPublisher: BleEvent.Activity,
) : ActivitySyncModule, BleLifecycle, ActivitySyncStatus {

    /**
     * Holds both subscriptions made in start. clear in stop disposes them but keeps the container
     * usable, so start can run again.
     */
    private val disposables = CompositeDisposable()

    // Publish sync requests here when incoming.
    private val syncRequestRelay = PublishRelay.create<ActivitySync.Info>()

    /**
     * Each call adds two subscriptions to disposables, and only stop removes them.
     */
    override fun start() {
        // Re-emit the latest connection map on every failure timeout interval, in addition
        // to every connection change.
        val trackerPollObservable = Observable.interval(
            0,
            config.failureTimeout,
            TimeUnit.MILLISECONDS
        ).let { Observables.combineLatest(connectionMapObservable, it) { map, _ -> map } }

        // Emit the ids of the connected trackers only.
        disposables += trackerPollObservable.flatMap { connectionMap ->
            connectionMap.mapNotNull { (trackerId, connectionStatus) ->
                trackerId.takeIf {
                    // The when has no else branch, so a new ConnectionStatus subtype causes a
                    // compile error here until it is classified.
                    when (connectionStatus) {
                        is BleCommunication.ConnectionStatus.Connected -> true
                        is BleCommunication.ConnectionStatus.Connecting,
                        is BleCommunication.ConnectionStatus.Disconnected -> false
                    }
                }
            }.let { Observable.fromIterable(it) }
        }.filter {
            // Check if it should be synced, emitting an event if not
            isSyncRequired(it)
        }.flatMap {
            // Fetch the sync info; on failure an event is emitted and the tracker is skipped.
            repository.getActivitySyncInfo(trackerId = it, isSyncForced = false).toObservable()
                .doOnError { e ->
                    eventPublisher.send(
                        BleActivitySyncEvent(
                            trackerId = it,
                            isManual = false,
                            type = repository.getStartFailureReason(e)
                        )
                    )
                }
                .onErrorResumeNext(Observable.empty())
        }.subscribeBy(
            onError = { SLog.i("Error observing sync requests: $it") },
            onNext = { syncRequestRelay.accept(it) },
        )

        // flatMap lets syncs of different trackers overlap. Each inner chain ends with
        // onErrorComplete and then emits its info, so a failed connection or sync never ends this
        // subscription. ignoreElements discards the emitted info.
        disposables += syncRequestRelay.flatMap { info ->
            // Retrieve the connection, emitting an event if that fails. The sync runs on io, not on
            // the thread that published the map, which holds the pool's lock while it does
            Single.defer { requestConnection(info.trackerId) }.subscribeOn(Schedulers.io()).doOnError { e ->
                val failureReason = when (e) {
                    // NotConnected is compared by equals, while InUse is matched by type so that
                    // its reason can be read.
                    BleConnectionPool.ConnectionPoolException.NotConnected -> {
                        BleActivitySyncEvent.Type.StartFailureReason.NotConnected
                    }
                    is BleConnectionPool.ConnectionPoolException.InUse -> {
                        BleActivitySyncEvent.Type.StartFailureReason.ConnectionInUse(reason = e.reason)
                    }
                    else -> {
                        BleActivitySyncEvent.Type.StartFailureReason.UnknownReason(e)
                    }
                }

                // This doOnError sits before flatMapCompletable, so only connection failures raise
                // an event here. An error from activitySync.sync is dropped by onErrorComplete
                // without an event from this class.
                eventPublisher.send(
                    BleActivitySyncEvent(
                        trackerId = info.trackerId,
                        isManual = info.isForcedSync,
                        type = BleActivitySyncEvent.Type.FailedToStart(failureReason)
                    )
                )
            }.flatMapCompletable { connection ->
                activitySync.sync(connection, info)
            }
                .onErrorComplete()
                .andThen(RxCompat.toObservable(info))
        }.ignoreElements()
            .subscribeBy(
                onError = { SLog.i("Error observing sync requests: $it") },
            )
    }

    /**
     * Requests pushed to the relay while stopped have no subscriber and are dropped, not buffered.
     */
    override fun stop() {
        disposables.clear()
    }

    /**
     * Nothing runs until the result is subscribed, and each subscription queues another request.
     * Fetching with isSyncForced true bypasses isSyncRequired. The Completable completes once the
     * request reaches the relay, not when the sync ends, so a sync failure never reaches the
     * caller.
     */
    override fun startSync(trackerId: String): Completable {
        return Completable.create { emitter ->
            if (repository.isTrackerConnected(trackerId))
                // A disconnected tracker fails with NotConnected and the fetch is skipped.
                // getStartFailureReason then maps the error for the manual event, and the error
                // still reaches the subscriber.
                emitter.onComplete()
            else
                emitter.onError(
                    ActivitySyncModuleRepository.StartFailureException(
                        BleActivitySyncEvent.Type.StartFailureReason.NotConnected
                    )
                )
        }.andThen(repository.getActivitySyncInfo(trackerId, true))
            // Forward the sync info as a sync request
            .doOnSuccess { syncRequestRelay.accept(it) }
            .doOnError { e ->
                eventPublisher.send(
                    BleActivitySyncEvent(
                        trackerId = trackerId,
                        isManual = true,
                        type = repository.getStartFailureReason(e)
                    )
                )
            }.ignoreElement()
    }

    /**
     * Returns the result of syncTracker unchanged. A false result also publishes SyncNotRequired,
     * so a tracker that is not due yields one such event on every poll tick.
     */
    private fun isSyncRequired(trackerId: String): Boolean {
        return lastSyncCache.syncTracker(
            trackerId,
            config.successTimeout,
            config.failureTimeout
        ).apply {
            // Only emit if no sync is required
            if (!this) {
                eventPublisher.send(
                    BleActivitySyncEvent(
                        trackerId = trackerId,
                        isManual = false,
                        type = BleActivitySyncEvent.Type.FailedToStart(
                            reason = BleActivitySyncEvent.Type.StartFailureReason.SyncNotRequired
                        )
                    )
                )
            }
        }
    }

    /**
     * Both status members read from activitySync, so they cover automatic and manual syncs alike.
     */
    override val activitySyncState: Map<String, ActivitySync.Status>
        get() = activitySync.activitySyncState

    override fun observeActivitySyncState(): Observable<Map<String, ActivitySync.Status>> {
        return activitySync.observeActivitySyncState()
    }
}
