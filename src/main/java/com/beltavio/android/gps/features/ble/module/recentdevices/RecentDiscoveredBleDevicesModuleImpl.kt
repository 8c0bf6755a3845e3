/*
 * Keeps a cache of recently seen BLE trackers, recording each one's type, owner, signal strength
 * and time seen. Scans arrive through accept into a relay. Once start subscribes, each scan is
 * joined with the latest owner map, written into the cache, then logged. reset empties the cache
 * without touching the subscription, and stop ends it.
 */
package com.beltavio.android.gps.features.ble.module.recentdevices

import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.features.ble.config.TrackerBleConfig
import com.beltavio.android.gps.features.ble.data.TrackerOwner
import com.beltavio.android.gps.features.ble.module.BleAcceptTracker
import com.beltavio.android.gps.features.ble.module.BleLifecycle
import com.beltavio.android.gps.features.ble.module.BleRepository
import com.beltavio.android.gps.features.ble.scanner.BleDevicesScanner
import com.beltavio.android.network.log.SLog
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.withLatestFrom
import obfuscated.logError

class RecentDiscoveredBleDevicesModuleImpl(
    val repository: BleRepository
) : RecentDiscoveredBleDevicesModule, BleLifecycle, BleAcceptTracker {

    /**
     * Holds no values, so scans accepted before start or after stop never reach the cache.
     */
    private val scannedTrackerRelay = PublishRelay.create<BleDevicesScanner.ScannedTracker>()

    override val recentDiscoveredDevicesCache = RecentDiscoveredDevicesCache()

    private var scanDisposable: Disposable = Disposables.disposed()

    override fun accept(tracker: BleDevicesScanner.ScannedTracker) {
        scannedTrackerRelay.accept(tracker)
    }

    override fun reset() {
        recentDiscoveredDevicesCache.clear()
    }

    override fun start() {
        // The cache is updated inside the combiner, so it runs for each scan that has an owner map
        // to pair with; scans that arrive before the first map are dropped.
        scanDisposable = scannedTrackerRelay
            .withLatestFrom(repository.observeTrackerOwner()) { tracker, owners ->
                val trackerType: TrackerType = when (tracker.config) {
                    TrackerBleConfig.V2 -> TrackerType.Classic2.Standard
                    TrackerBleConfig.CAT -> TrackerType.Cat
                    TrackerBleConfig.DOG -> TrackerType.Dog.Standard // Check if there is a way to check the Active/Standard
                }

                // Trackers missing from the owner map are cached as UNKNOWN rather than skipped,
                // unlike in the MAC store.
                val owner = owners[tracker.name] ?: TrackerOwner.UNKNOWN
                recentDiscoveredDevicesCache.updateRecentDevice(
                    tracker.name,
                    trackerType,
                    owner,
                    tracker.rssi,
                    tracker.seenAt
                )

                tracker
            }
            .subscribeBy(
                onError = { logError("Error during update of recent devices: ", it, SLog.Companion) },
                onNext = { SLog.i("Recently seen: $it") },
            )
    }

    override fun stop() {
        scanDisposable.dispose()
    }
}
