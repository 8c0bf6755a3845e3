/*
 * Reads feature-check facts about one tracker, keyed by trackerRemoteId, from the local database
 * and the last-sync cache. Each property has a custom getter, so its query runs again on every
 * read, not once. Every getter but one queries on the calling thread. The position-history check
 * is wrapped in a Single, so its query runs only when that Single is subscribed.
 */
package com.beltavio.android.gps.features.devicetest.checks.featurecheck

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.ble.cache.LastSyncCache
import com.beltavio.android.gps.utils.map.GpsMapUtils
import io.reactivex.Single
import org.intellij.lang.annotations.Language

class FeatureCheckRepository(
    private val trackerRemoteId: String,
    private val database: BriteDatabase,
    private val lastSyncCache: LastSyncCache
) : FeatureCheck.Repository {

    override val activeGeofences: Int get() {
        // COUNT(*) always yields exactly one row, so mapToOne suits it; with no matching geofences
        // the value is 0.
        return database.query(QUERY_ACTIVE_GEOFENCES, trackerRemoteId).mapToOne { it.getInt(0) }
    }

    override val lastSuccessfulActivitySync: Long? get() {
        // Null when the cache holds no successful sync for this tracker.
        return lastSyncCache.get(trackerRemoteId).lastSuccess
    }

    override val numberOfShares: Int get() {
        return database.query(QUERY_NUMBER_OF_SHARES, trackerRemoteId).mapToOne { it.getInt(0) }
    }

    override val isActivityTrackingSupported: Boolean get() {
        // The LEFT JOIN keeps the tracker row even when no pet is linked, so pet._id may be empty.
        return database.query(QUERY_ACTIVITY_TRACKING_SUPPORTED, trackerRemoteId).mapToOne {
            val capabilities = TrackerCapability.fromJson(it.getString(0)).contains(
                TrackerCapability.ACTIVITY_TRACKING)
            val petId = it.getLong(1)
            // Both must hold: the capability list includes ACTIVITY_TRACKING, and the pet id is
            // not 0.
            capabilities && petId != 0L
        }
    }

    override val isPositionHistoryAvailable: Single<Boolean> get() {
        return Single.fromCallable {
            val position = database.query(QUERY_POSITION_HISTORY, trackerRemoteId)
                .mapToOneOrNull { it.getString(0) }
            val latLng = position?.let { GpsMapUtils.getLatLngFromString(it) }
            // A missing row or a null parse result gives false, and so does a position with
            // latitude or longitude of exactly 0.0.
            latLng != null && latLng.latitude != 0.0 && latLng.longitude != 0.0
        }
    }

    override val isPremiumTracker: Boolean get() {
        return database.query(QUERY_IS_PREMIUM_TRACKER, trackerRemoteId).mapToOne {
            // Only the PREMIUM plan type gives true; any other plan type gives false.
            Subscription.PlanType.from(it.getString(0)) == Subscription.PlanType.PREMIUM
        }
    }

    companion object {

        @Language("RoomSql")
        const val QUERY_ACTIVITY_TRACKING_SUPPORTED = """SELECT tracker.capabilities, pet._id FROM tracker
LEFT JOIN pet ON pet.device_id = tracker._remoteId
WHERE tracker._remoteId = ?
"""

        @Language("RoomSql")
        const val QUERY_ACTIVE_GEOFENCES = """SELECT COUNT(*) FROM geofence 
LEFT JOIN tracker ON geofence.parentid = tracker._id
WHERE tracker._remoteId=? AND geofence.active=1"""

        @Language("RoomSql")
        const val QUERY_IS_PREMIUM_TRACKER = """SELECT subscription.plan_type_used FROM tracker
LEFT JOIN subscription on tracker._remoteId = subscription.tracker_id
WHERE tracker._remoteId = ?"""


        @Language("RoomSql")
        const val QUERY_NUMBER_OF_SHARES = """SELECT COUNT(*) FROM share
LEFT JOIN user ON user._id = share.parentid
WHERE share.owner_id = user._remoteId AND status == "ACTIVE" AND tracker_id = ?"""

        @Language("RoomSql")
        const val QUERY_POSITION_HISTORY = """SELECT latlong FROM device_pos_report WHERE _remoteId = ?"""
    }
}
