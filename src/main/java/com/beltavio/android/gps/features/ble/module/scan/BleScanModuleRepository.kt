/*
 * Decides whether a BLE scan is worthwhile by checking each locally stored tracker against its
 * capabilities, connection state, subscription and last known position. A query over the tracker,
 * position report and subscription tables is observed as a live list. The user's location is also
 * observed, and both streams are combined with the latest connection-status map. Every change
 * re-runs the per-tracker checks. Each run emits one result: a map from tracker id to its failed
 * reasons, plus a flag that is true when at least one tracker has none. No result appears until
 * all three sources have emitted once.
 */
package com.beltavio.android.gps.features.ble.module.scan

import android.annotation.SuppressLint
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import io.reactivex.Observable
import io.reactivex.functions.Function3
import org.intellij.lang.annotations.Language
import org.json.JSONArray
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider
import java.util.concurrent.TimeUnit

class BleScanModuleRepository(
    private val connectionStatusObservable: Observable<Map<String, BleCommunication.ConnectionStatus>>,
    private val reactiveLocation: ReactiveLocationProvider,
    private val isLocationPermissionGranted: () -> Boolean
) {

    companion object {
        /**
         * Columns are read by index in observeDatabaseConditions, so their order must stay in step
         * with that mapping. LEFT JOINs keep trackers that lack a position or subscription row,
         * with nulls in those columns.
         */
        @Language("TEXT")
        const val BLE_INFO_QUERY =
            "SELECT tracker._remoteId, device_pos_report.latlong, device_pos_report.time, subscription.status, tracker.capabilities FROM tracker \n" +
                    "LEFT JOIN device_pos_report ON device_pos_report._remoteId = tracker._remoteId\n" +
                    "LEFT JOIN subscription ON subscription.tracker_id = tracker._remoteId"

        /**
         * Upper bound in km/h for the speed a tracker would need to reach the user, checked in
         * shouldScan.
         */
        const val MAX_SPEED = 30
    }

    data class TrackerInfo(
        val trackerId: String,
        val location: Location?,
        val subscriptionStatus: String?,
        val capabilities: List<TrackerCapability>
    ) {
        data class Location(
            val latLng: LatLng,
            val timestamp: Long
        )
    }

    data class ShouldScanResult(
        val shouldScan: Boolean,
        val noScanReasonsMap: Map<String, List<NoScanReason>>
    ) {
        enum class NoScanReason {
            INACTIVE_SUBSCRIPTION, ALREADY_CONNECTED, TRACKER_NOT_NEARBY, NO_ACTIVITY_TRACKING_SUPPORT
        }
    }

    /**
     * High-accuracy updates requested every 30 seconds.
     */
    private val locationRequest = LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        .setInterval(TimeUnit.SECONDS.toMillis(30))

    /**
     * Changes to any of the listed tables cause the query to run again and emit a fresh list.
     */
    private fun observeDatabaseConditions(): Observable<List<TrackerInfo>> =
        SqlBriteDatabase.database
            .createQuery(
                listOf(
                    "tracker",
                    "subscription",
                    "device_pos_report"
                ),
                BLE_INFO_QUERY
            )
            .mapToList {
                // Location is null if latlong does not parse or the time column is zero. The time
                // is stored in seconds, so 1700000000 becomes 1700000000000 ms.
                val location = it.getString(1)?.let(::parseLatLng)
                    ?.let { latLng ->
                        val timestamp = it.getLong(2)
                            .takeIf { value -> value != 0L }
                            ?.let(TimeUnit.SECONDS::toMillis)

                        timestamp?.let { ts ->
                            TrackerInfo.Location(latLng, ts)
                        }
                    }
                TrackerInfo(
                    trackerId = it.getString(0),
                    location = location,
                    subscriptionStatus = it.getString(3),
                    capabilities = TrackerCapability.fromJson(it.getString(4))
                )
            }

    @SuppressLint("MissingPermission")
    private fun observeUserLocation(): Observable<Optional<LatLng>> =
        if (isLocationPermissionGranted.invoke()) {
            // Errors become None, and startWith(None) lets combineLatest emit before the first fix
            // arrives.
            reactiveLocation.getUpdatedLocation(locationRequest)
                .map {
                    LatLng(it.latitude, it.longitude).toOptional()
                }
                .onErrorReturn {
                    None
                }
                .startWith(None)
        } else {
            // The permission is checked only when this method is called. Without it, the stream
            // stays None, so the distance check never runs.
            Observable.just(None)
        }

    /**
     * Expects a JSON array of latitude then longitude, such as "[52.1, 21.0]". Any parse failure
     * yields null.
     */
    private fun parseLatLng(latLngString: String?): LatLng? {
        return try {
            JSONArray(latLngString).let {
                LatLng(it.getDouble(0), it.getDouble(1))
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * An empty returned list means this tracker is worth scanning for.
     */
    private fun shouldScan(
        trackerInfo: TrackerInfo,
        userLocation: Optional<LatLng>,
        connectionMap: Map<String, BleCommunication.ConnectionStatus>
    ): List<ShouldScanResult.NoScanReason> {
        val conditionFailed = arrayListOf<ShouldScanResult.NoScanReason>()

        if (!trackerInfo.capabilities.contains(TrackerCapability.ACTIVITY_TRACKING)) {
            conditionFailed.add(ShouldScanResult.NoScanReason.NO_ACTIVITY_TRACKING_SUPPORT)
        }

        if (connectionMap[trackerInfo.trackerId] is BleCommunication.ConnectionStatus.Connected) {
            conditionFailed.add(ShouldScanResult.NoScanReason.ALREADY_CONNECTED)
        }

        // A null or empty status raises no objection. Only a present status other than "ACTIVE"
        // fails.
        if (trackerInfo.subscriptionStatus.isNullOrEmpty().not() &&
            trackerInfo.subscriptionStatus != "ACTIVE"
        ) {
            conditionFailed.add(ShouldScanResult.NoScanReason.INACTIVE_SUBSCRIPTION)
        }

        userLocation.toNullable()?.let { userLatLng ->
            trackerInfo.location?.let {
                // Example: 3000 m covered over a 600 s gap is 5 m/s, or 18 km/h, which is under 30
                // and is not flagged. toSeconds truncates, so a gap under one second divides by
                // zero. That gives Infinity, which is flagged, or NaN when the distance is zero,
                // which is not.
                val distance = SphericalUtil.computeDistanceBetween(userLatLng, it.latLng)
                val timestampDiff =
                    System.currentTimeMillis() - it.timestamp
                // Speed in km/h the tracker would need to have moved from its last position to the user
                val speed =
                    (distance / (TimeUnit.MILLISECONDS.toSeconds(timestampDiff).toDouble())) * 3.6
                if (speed > MAX_SPEED) {
                    conditionFailed.add(ShouldScanResult.NoScanReason.TRACKER_NOT_NEARBY)
                }
            }
        }

        return conditionFailed
    }

    fun observeScanCondition(): Observable<ShouldScanResult> {
        // Data class equality drops identical consecutive lists, so unchanged rows do not
        // recompute results.
        val databaseObservable = observeDatabaseConditions().distinctUntilChanged()
        val locationObservable = observeUserLocation().distinctUntilChanged()

        return Observable.combineLatest(
            connectionStatusObservable, databaseObservable, locationObservable,
            Function3<Map<String, BleCommunication.ConnectionStatus>, List<TrackerInfo>, Optional<LatLng>, ShouldScanResult> { connectionMap, trackerInfoList, userLocation ->
                val result = trackerInfoList.map { trackerInfo ->
                    trackerInfo.trackerId to shouldScan(trackerInfo, userLocation, connectionMap)
                }.toMap()
                // An empty tracker list yields false. If a tracker id appears in several rows,
                // toMap keeps the last one.
                ShouldScanResult(result.values.any { it.isEmpty() }, result)
            })
    }
}
