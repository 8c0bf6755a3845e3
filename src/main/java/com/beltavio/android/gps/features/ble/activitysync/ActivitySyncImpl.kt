/*
 * Runs one Bluetooth activity sync for a tracker and publishes per-tracker sync status. sync()
 * first checks tracker capability and the sync preconditions, then makes sure the pet's activity
 * settings exist. It then reads the firmware and downloads every supported sensor log, saving each
 * log and clearing it on the tracker. Last it starts a database sync and an upload, all under one
 * timeout. Status lives in a mutable map that is pushed through a behavior relay on every change.
 * Each failure reason and each step is reported as an event, and stats are saved whether the sync
 * succeeds or fails.
 */
package com.beltavio.android.gps.features.ble.activitysync

import com.jakewharton.rxrelay2.BehaviorRelay
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.features.ble.activitysync.preconditions.SyncPrecondition
import com.beltavio.android.gps.features.ble.activitysync.preconditions.log
import com.beltavio.android.gps.features.ble.cache.FirmwareVersionsCache
import com.beltavio.android.gps.features.ble.cache.LastSyncCache
import com.beltavio.android.gps.features.ble.data.Result
import com.beltavio.android.gps.features.ble.event.BleEvent
import com.beltavio.android.gps.features.ble.event.type.BleActivitySyncEvent
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol
import com.beltavio.android.gps.features.ble.stats.BleActivitySyncStats
import com.beltavio.android.gps.features.ble.stats.BleStatsRepository
import com.beltavio.android.gps.utils.GpsRemoteConfig
import com.beltavio.android.network.log.SLog
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

internal class ActivitySyncImpl(
    private val lastSyncCache: LastSyncCache,
    private val repository: ActivitySyncRepository,
    private val eventPublisher: BleEvent.Activity,
    private val config: ActivitySync.Config,
    private val syncPreconditions: SyncPrecondition,
    private val statsRepository: BleStatsRepository,
    private val firmwareVersionsCache: FirmwareVersionsCache,
    private val remoteConfig: GpsRemoteConfig,
) : ActivitySync {

    /**
     * Starts with an empty map so a new subscriber gets a value at once. updateState pushes the
     * backing map object itself, not a copy.
     */
    internal val activitySyncStateRelay: BehaviorRelay<Map<String, ActivitySync.Status>> =
        BehaviorRelay.createDefault(emptyMap())

    private val _activitySyncState: MutableMap<String, ActivitySync.Status> =
        mutableMapOf<String, ActivitySync.Status>()

    /**
     * Holds the same map object as _activitySyncState, exposed as read-only.
     */
    override val activitySyncState: Map<String, ActivitySync.Status> = _activitySyncState

    /**
     * On success the same info is passed on down the sync chain. On error a FailedToStart event
     * with PetIntegrityFailure is sent, and the error still propagates, so sync() fails.
     */
    private fun ensurePetIntegrity(info: ActivitySync.Info): Maybe<ActivitySync.Info> =
        repository.ensurePetIntegrity(info.petRemoteId, info.isPetShared)
            .andThen(Maybe.just(info))
            .doOnError {
                eventPublisher.send(
                    BleActivitySyncEvent(
                        info.trackerId,
                        info.isForcedSync,
                        BleActivitySyncEvent.Type.FailedToStart(
                            BleActivitySyncEvent.Type.StartFailureReason.PetIntegrityFailure(it)
                        )
                    )
                )
            }

    /**
     * apply returns the repository's Boolean unchanged and only adds the event and log line when
     * it is false.
     */
    private fun isHardwareSupported(info: ActivitySync.Info): Boolean {
        return repository.isActivityTrackingSupported(info.trackerId).apply {
            if (!this) {
                eventPublisher.send(
                    BleActivitySyncEvent(
                        info.trackerId,
                        info.isForcedSync,
                        BleActivitySyncEvent.Type.FailedToStart(BleActivitySyncEvent.Type.StartFailureReason.HardwareNotSupported)
                    )
                )
                SLog.i("Do not sync: Model is not allowed")
            }
        }
    }

    /**
     * An empty failure collection means sync may go ahead. A non-empty one is logged and reported
     * as SyncNotPossible, and false is returned.
     */
    private fun isSyncPossible(info: ActivitySync.Info): Boolean {
        return syncPreconditions.getSyncFailures(info.trackerId)
            .takeUnless { it.isEmpty() }
            ?.let {
                it.log()
                eventPublisher.send(
                    BleActivitySyncEvent(
                        info.trackerId,
                        info.isForcedSync,
                        BleActivitySyncEvent.Type.FailedToStart(
                            BleActivitySyncEvent.Type.StartFailureReason.SyncNotPossible(it)
                        )
                    )
                )
                false
            } ?: true
    }

    /**
     * Get data from all supported sensors on the tracker
     */
    private fun syncActivityData(
        protocol: TrackerProtocol,
        info: ActivitySync.Info,
    ): Completable {

        // isForcedSync picks the trigger: a forced sync counts as MANUAL, any other as AUTOMATIC.
        val stats = BleActivitySyncStats(
            if (info.isForcedSync) BleActivitySyncStats.Trigger.MANUAL else BleActivitySyncStats.Trigger.AUTOMATIC,
            info.trackerId,
            protocol.bleCommunication.macAddress,
        )

        val sender = BleActivitySyncEvent.Sender(eventPublisher, info.trackerId, info.isForcedSync)

        // Status becomes SYNCING before any Bluetooth work. The whole block runs synchronously
        // when flatMapCompletable calls this method during subscription.
        val result = Result.fromAction {
            updateState(info.trackerId, ActivitySync.Status.SYNCING)
            sender.sendEvent(BleActivitySyncEvent.Type.Start)

            // A firmware read failure throws here, before any sensor is touched, so no sensor
            // stats are added.
            val firmware = protocol.readFirmwareVersion().getOrThrow()
            firmwareVersionsCache.put(info.trackerId, firmware)
            stats.deviceFirmware = firmware
            val sensors = protocol.config.supportedSensors

            sensors
                .forEach { sensor ->
                    val sensorStats = BleActivitySyncStats.SensorStats(sensor).also {
                        stats.sensorStats.add(it)
                    }

                    sender.sendEvent(BleActivitySyncEvent.Type.SensorStart(sensor))
                    val startTime = System.currentTimeMillis()

                    // Compression is only used by newer tracker types whose firmware revision reaches the remote minimum
                    val compress = when (info.trackerType) {
                        is TrackerType.Classic.Standard -> false
                        TrackerType.Classic.XL -> false
                        TrackerType.Classic.ThreeG -> false
                        TrackerType.Classic2.Standard -> false
                        TrackerType.Classic2.ThreeG -> false
                        TrackerType.Cat -> {
                            (try {
                                val compressMinVersion =
                                    remoteConfig.bleCompressActivityDataDownloadMinVersion.value
                                // Takes the characters at indexes 5 and 6. If they are "07" and
                                // the remote minimum is 5, then 7 >= 5 and compression is on.
                                // Non-digits give null, and a string shorter than 7 throws; both
                                // end as false.
                                val firmWareRevision = firmware.substring(5, 7).toIntOrNull()
                                firmWareRevision?.let { it >= compressMinVersion }
                            } catch (exception: Exception) {
                                null
                            }) ?: false
                        }
                        TrackerType.Dog.Ikati -> {
                            (try {
                                val compressMinVersion =
                                    remoteConfig.bleCompressActivityDataDownloadMinVersion.value
                                val firmWareRevision = firmware.substring(5, 7).toIntOrNull()
                                firmWareRevision?.let { it >= compressMinVersion }
                            } catch (exception: Exception) {
                                null
                            }) ?: false
                        }
                        TrackerType.Dog.Standard -> {
                            (try {
                                val compressMinVersion =
                                    remoteConfig.bleCompressActivityDataDownloadMinVersion.value
                                val firmWareRevision = firmware.substring(5, 7).toIntOrNull()
                                firmWareRevision?.let { it >= compressMinVersion }
                            } catch (exception: Exception) {
                                null
                            }) ?: false
                        }
                    }

                    // Only a successful log read reaches the andThen block. The block records byte
                    // count and time, saves any data, then clears the log. The clear's own Result
                    // becomes sensorLogResult, so a failed clear counts as a failed sensor. Data
                    // is saved before the log is erased on the tracker.
                    val sensorLogResult = protocol.getSensorLog(
                        sensor,
                        config.writeTimeout,
                        config.packetTimeout,
                        isCompressionEnabled = compress
                    )
                        .andThen { sensorResult ->
                            sensorStats.bytesSynced = sensorResult.rawBytes.size
                            sensorStats.timeToSync =
                                System.currentTimeMillis() - startTime

                            sensorResult.sensorData?.let {
                                repository.saveSensorData(info.trackerId, sensor, it)
                            }

                            val clearStartTime = System.currentTimeMillis()
                            protocol
                                .clearSensorLog(
                                    sensor,
                                    config.writeTimeout,
                                    config.packetTimeout,
                                    isCompressionEnabled = compress
                                )
                                .also {
                                    // Set right after the clear call returns, whatever its result.
                                    sensorStats.timeToClear =
                                        System.currentTimeMillis() - clearStartTime
                                }
                        }

                    // Success marks the sensor stats true. Failure records the error and rethrows
                    // it, which ends the forEach, so later sensors are not synced.
                    when (sensorLogResult) {
                        is Result.Value -> {
                            sender.sendEvent(BleActivitySyncEvent.Type.SensorSuccess(sensor))
                            sensorStats.result = Result.Value(true)
                        }
                        is Result.Error -> {
                            sender.sendEvent(BleActivitySyncEvent.Type.SensorFailure(sensor, sensorLogResult.error))
                            sensorStats.result = Result.Error(sensorLogResult.error)
                            throw sensorLogResult.error
                        }
                    }
                }
        }

        // The cache, the stats and the final event are all handled here, before anyone subscribes
        // to the returned Completable. Stats are saved on both paths.
        val completable = when (result) {
            is Result.Value -> {
                lastSyncCache.cacheSuccess(info.trackerId)
                statsRepository.saveSyncStats(stats)
                sender.sendEvent(BleActivitySyncEvent.Type.Success)
                Completable.complete()
            }
            is Result.Error -> {
                lastSyncCache.cacheFailure(info.trackerId)
                sender.sendEvent(BleActivitySyncEvent.Type.Failure(result.error))
                statsRepository.saveSyncStats(stats)
                Completable.error(result.error)
            }
        }

        // Both hooks reset the status to NOT_SYNCING: terminate covers normal completion or error,
        // and dispose covers cancellation, such as the outer timeout.
        return completable
            .doOnDispose {
                updateState(info.trackerId, ActivitySync.Status.NOT_SYNCING)
            }
            .doOnTerminate {
                updateState(info.trackerId, ActivitySync.Status.NOT_SYNCING)
            }
    }

    /**
     * fromAction delays startSync until this step is subscribed, which happens only after the
     * activity data step completes.
     */
    private fun syncDatabase(): Completable = Completable.fromAction { repository.startSync() }

    /**
     * Writes the map first, then pushes it, so subscribers see the new status.
     */
    internal fun updateState(trackerId: String, status: ActivitySync.Status) {
        _activitySyncState[trackerId] = status
        activitySyncStateRelay.accept(activitySyncState)
    }

    override fun observeActivitySyncState(): Observable<Map<String, ActivitySync.Status>> =
        activitySyncStateRelay

    /**
     * A false filter leaves the Maybe empty, and flatMapCompletable then just completes. In that
     * case the database sync and upload still run, and only the activity download is skipped. An
     * error from pet integrity or the download stops the chain. The timeout, in milliseconds,
     * covers the whole chain.
     */
    override fun sync(connection: TrackerProtocol, info: ActivitySync.Info): Completable {
        return Maybe.just(info)
            .filter(::isHardwareSupported)
            .filter(::isSyncPossible)
            .flatMap(::ensurePetIntegrity)
            .flatMapCompletable { syncActivityData(connection, info) }
            .andThen(syncDatabase())
            .andThen(repository.triggerActivityDataUpload())
            .timeout(config.timeoutTracker, TimeUnit.MILLISECONDS)
    }
}
