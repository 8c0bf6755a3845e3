/*
 * Keeps the latest sighting of each tracker, keyed by its name, and publishes changes through two
 * Rx relays. updateRecentDevice overwrites the entry for a name, then emits that one entry to
 * recentDeviceObservable and the whole map to recentDevicesObservable, which replays its latest
 * map (initially empty) to new subscribers. wasSeenWithin reads the same map to answer recency
 * checks.
 */
package com.beltavio.android.gps.features.ble.module.recentdevices

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.features.ble.data.TrackerOwner
import com.beltavio.android.network.log.SLog
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class RecentDiscoveredDevicesCache {

    data class RecentDiscoveredTracker(
        val trackerRemoteId: String,
        val trackerType: TrackerType,
        val owner: TrackerOwner,
        val seenAt: Long,
        val rssi: Int
    )

    private val _recentDevices: MutableMap<String, RecentDiscoveredTracker> = mutableMapOf()
    private val recentDeviceRelay: PublishRelay<Pair<String, RecentDiscoveredTracker>> = PublishRelay.create()
    private val recentDevicesRelay: BehaviorRelay<Map<String, RecentDiscoveredTracker>> =
        BehaviorRelay.createDefault(mapOf())

    fun clear() {
        _recentDevices.clear()
    }

    val recentDeviceObservable: Observable<Pair<String, RecentDiscoveredTracker>>
        get() = recentDeviceRelay

    val recentDevices: Map<String, RecentDiscoveredTracker>
        get() = this._recentDevices

    val recentDevicesObservable: Observable<Map<String, RecentDiscoveredTracker>>
        get() = recentDevicesRelay

    fun updateRecentDevice(
        name: String,
        trackerType: TrackerType,
        owner: TrackerOwner,
        rssi: Int,
        timestamp: Long = System.currentTimeMillis()
    ) {
        SLog.i("Update Recent device $name")
        val tracker = RecentDiscoveredTracker(
            name,
            trackerType,
            owner,
            timestamp,
            rssi
        )
        // A repeated name replaces the earlier sighting, so the map holds at most one entry per
        // name.
        _recentDevices[name] = tracker
        recentDeviceRelay.accept(name to tracker)
        // The single-entry event goes out before the map, so a subscriber to both relays sees the
        // pair first.
        recentDevicesRelay.accept(recentDevices)
    }

    fun wasSeenWithin(trackerId: String, time: Long, timeUnit: TimeUnit) : Boolean {
        val tracker = recentDevices[trackerId] ?: return false
        // Strictly newer than now minus the window: with seenAt 10_000, now 12_000 and 5 SECONDS
        // (5_000 ms), 10_000 > 7_000 gives true. An unknown id gives false.
        return tracker.seenAt > System.currentTimeMillis() - timeUnit.toMillis(time)
    }
}
