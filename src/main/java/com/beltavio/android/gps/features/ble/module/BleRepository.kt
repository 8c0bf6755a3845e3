/*
 * Turns tracker rows into a live map from hardware id to owner. BriteDatabase runs the query again
 * whenever the tracker or share table changes. Each row is classified by its read-only and demo
 * flags, and rows without a name are dropped.
 */
package com.beltavio.android.gps.features.ble.module

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.util.extensions.sqlbrite.mapNotNullToList
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.getString
import com.beltavio.android.gps.features.ble.data.TrackerOwner
import io.reactivex.Observable
import org.intellij.lang.annotations.Language

class BleRepository(private val database: BriteDatabase) {

    fun observeTrackerOwner(): @JvmSuppressWildcards Observable<Map<String, TrackerOwner>> {
        return database.createQuery(listOf("tracker", "share"), BLE_INFO_QUERY)
            .mapNotNullToList { cursor ->
                val trackerName = cursor.getString("tracker_name") ?: return@mapNotNullToList null

                // Writable trackers count as owned whatever their demo flag is.
                if (!cursor.getBoolean("is_read_only")) {
                    return@mapNotNullToList trackerName to TrackerOwner.ME
                }

                // Read-only trackers not flagged as demo are shared, and read-only demo trackers
                // are left out of the map.
                if (!cursor.getBoolean("is_demo")) {
                    return@mapNotNullToList trackerName to TrackerOwner.SHARED
                }
                return@mapNotNullToList null
            }
            .map { infoList -> infoList.associateBy(Pair<String, TrackerOwner>::first, Pair<String, TrackerOwner>::second) }
    }

    private companion object {

        @Language("TEXT")
        const val BLE_INFO_QUERY = """SELECT tracker.hw_id AS tracker_name, tracker.read_only AS is_read_only, share.demo AS is_demo
FROM tracker
LEFT JOIN share ON share.tracker_id = tracker.hw_id AND share.demo = 1
WHERE tracker.hw_id IS NOT NULL
"""
    }
}
