/*
 * Builds the live data for the BLE debug status screen: one row per stored tracker, joined with
 * its connection state, last activity sync and last discovery, plus a single scan status. Each
 * public method merges several Observables with combineLatest. Nothing is emitted until every
 * source has emitted once; after that, any new value from any source rebuilds the whole result.
 * Sync stats and scan preconditions are read on timers, while the other sources push their own
 * updates.
 */
package com.beltavio.android.gps.features.ble.debug.status.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.features.ble.cache.LastSyncCache.LastSyncStats
import com.beltavio.android.gps.features.ble.cache.LastSyncCache.SyncResult
import com.beltavio.android.gps.features.ble.communication.BleCommunication.ConnectionStatus
import com.beltavio.android.gps.features.ble.debug.status.BleDebugStatus
import com.beltavio.android.gps.features.ble.debug.status.BleDebugStatus.Repository
import com.beltavio.android.gps.features.ble.debug.status.BleDebugStatus.Repository.ScanStatus
import com.beltavio.android.gps.features.ble.debug.status.BleDebugStatus.Repository.TrackerData
import com.beltavio.android.gps.features.ble.module.recentdevices.RecentDiscoveredDevicesCache
import com.beltavio.android.gps.features.ble.module.scan.BleScanModuleRepository.ShouldScanResult
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPrecondition
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import org.intellij.lang.annotations.Language
import java.util.concurrent.TimeUnit.SECONDS

/**
 * Holds no mutable state of its own; every source is passed in, and each subscription starts its
 * own timers.
 */
class BleDebugStatusRepository(
    private val database: BriteDatabase,
    private val observeConnectionStatus: Observable<Map<String, ConnectionStatus>>,
    private val getActivitySyncMap: () -> Map<String, LastSyncStats>,
    private val lastDiscoveredObservable: Observable<Map<String, RecentDiscoveredDevicesCache.RecentDiscoveredTracker>>,
    private val scanPrecondition: ScanPrecondition,
    private val observeScanCondition: Observable<ShouldScanResult>,
    private val isScanningObservable: Observable<Boolean>
) : Repository {

    companion object {

        /**
         * The column order here fixes the cursor indexes 0 to 4 read in
         * observeTrackerDatabaseData, so adding or reordering columns must be matched there.
         */
        @Language("TEXT")
        const val QUERY = "SELECT tracker._id, tracker._remoteId, tracker.bluetooth_mac, tracker.hw_edition, tracker.model_number\nFROM tracker"

    }

    /**
     * Reads the map at once and then every 10 seconds. distinctUntilChanged compares maps with
     * equals, so a poll with unchanged stats does not make combineLatest rebuild the tracker rows.
     */
    private fun observeLastActivitySync(): Observable<Map<String, LastSyncStats>> {
        return Observable.interval(0L, 10L, SECONDS)
                .map {
                    getActivitySyncMap()
                }.distinctUntilChanged()
    }

    /**
     * BriteDatabase re-runs the query and emits a new list whenever it reports a change to the
     * "tracker" table.
     */
    private fun observeTrackerDatabaseData(): Observable<List<TrackerDatabaseData>> =
        database.createQuery("tracker", QUERY)
                .mapToList { cursor ->
                    val trackerHwEdition = cursor.getString(3)
                    // Index 3 is hw_edition and 4 is model_number; fromProperties takes the model
                    // number first.
                    val trackerModelNumber = cursor.getString(4)
                    // Arguments are positional: _remoteId becomes trackerId, the key for every map
                    // lookup below, and _id becomes the local id.
                    TrackerDatabaseData(
                        cursor.getString(1),
                        cursor.getLong(0),
                        cursor.getString(2),
                        TrackerType.fromProperties(trackerModelNumber, trackerHwEdition)
                    )
                }

    /**
     * Each tracker falls back to a default when its remote id is absent from a map:
     * Disconnected(NotConnected) for connection, NoData for sync, and Never for discovery. An
     * empty tracker table gives an empty list.
     */
    override fun observeTrackerData(): Observable<List<BleDebugStatus.Repository.TrackerData>> {
        return Observables.combineLatest(
            observeConnectionStatus,
            observeTrackerDatabaseData(),
            observeLastActivitySync(),
            lastDiscoveredObservable
        ) { connectionStatusMap, trackers, lastSyncMap, lastDiscoveredMap ->
            trackers.map { trackerDatabaseData ->

                val lastActivitySync = when (val lastResult = lastSyncMap[trackerDatabaseData.trackerId]?.lastResult) {
                    is SyncResult.Success -> TrackerData.LastActivitySync.Success(lastResult.timeStamp)
                    is SyncResult.Failure -> TrackerData.LastActivitySync.Failure(lastResult.timeStamp)
                    else -> TrackerData.LastActivitySync.NoData
                }

                TrackerData(
                    trackerDatabaseData.trackerId,
                    trackerDatabaseData.trackerLocalId,
                    trackerDatabaseData.macAddress,
                    trackerDatabaseData.trackerType,
                    lastActivitySync,
                    connectionStatusMap[trackerDatabaseData.trackerId] ?: ConnectionStatus.Disconnected(
                        ConnectionStatus.DisconnectedReason.NotConnected
                    ),
                    lastDiscoveredMap[trackerDatabaseData.trackerId]?.let {
                        // Only the seenAt time of the cached discovery is kept.
                        TrackerData.LastDiscovered.DiscoveredAt(it.seenAt)
                    } ?: TrackerData.LastDiscovered.Never
                )
            }
        }
    }

    override fun observeScanStatus(): Observable<ScanStatus> =
        // Scan preconditions are polled every 5 seconds
        Observables.combineLatest(
            isScanningObservable,
            Observable.interval(0, 5, SECONDS).map { scanPrecondition.getAllFailures() },
            observeScanCondition
        ) { isScanning, scanFailureList, shouldScanResult ->
            when {
                // The order of branches sets priority. If scanning is true while precondition
                // failures exist, the result is still Scanning. Failures outrank a false
                // shouldScan.
                isScanning -> ScanStatus.Scanning
                scanFailureList.any() -> ScanStatus.CannotScan(
                    scanFailureList
                )
                !shouldScanResult.shouldScan -> ScanStatus.WillNotScan(
                    shouldScanResult.noScanReasonsMap
                )
                else -> ScanStatus.NotScanning
            }
        }

    /**
     * Holds a query row before it is joined with the live maps.
     */
    data class TrackerDatabaseData(
        val trackerId: String,
        val trackerLocalId: Long,
        val macAddress: String?,
        val trackerType: TrackerType
    )

}
