/*
 * Serves the geofence overview by reading trackers, pet names and geofences with SQL through
 * BriteDatabase, while geofence counts, constraints and creation go through
 * LocatorDatabaseService. Pet names come from joining tracker to pet on the tracker's remote id,
 * then to pet_detail. Copying reads a stored geofence, clears its identity and saves it under the
 * target tracker. sync only forwards a fixed key to the injected callback.
 */
package com.beltavio.android.gps.features.geofence.overview.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.GeofenceModel
import com.beltavio.android.commons.data.utils.GeofenceConstraint
import com.beltavio.android.commons.util.getLong
import com.beltavio.android.commons.util.getString
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.etil.EtilMapper
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.geofence.overview.GeofenceOverview
import com.beltavio.android.gps.features.geofence.overview.GeofenceOverview.Repository.TrackerInfo
import org.intellij.lang.annotations.Language

class GeofenceOverviewRepository(
    val database: BriteDatabase,
    val databaseService: LocatorDatabaseService,
    val syncAction: (String) -> Unit
) : GeofenceOverview.Repository {

    override fun sync() = syncAction("sync_geofence_overview")

    override fun getNumberOfGeofences(trackerId: Long) =
        databaseService.geofence.getNumberOfGeofenceTotal(trackerId)

    override fun getGeofenceConstraint(trackerId: Long) =
        databaseService.fenceService.getFenceConstraint(trackerId)

    /**
     * Looked up by local _id; the LEFT JOINs keep a tracker that has no pet, which then yields a
     * null pet_name.
     */
    override fun getPetName(trackerId: Long) =
        database.query(QUERY_PETNAME, trackerId.toString()).mapToOneOrNull { it.getString("pet_name") }

    // Rows without a remote id are skipped; only the first row per tracker is kept
    override fun getTrackerInfos() =
        database.query(QUERY_TRACKERINFO).mapToList {
            val trackerId = it.getLong("tracker_id")
            TrackerInfo(trackerId, it.getString("tracker_remote_id") ?: return@mapToList null, it.getString("pet_name"))
        }.groupBy { it.trackerId }.mapNotNull {
            // groupBy never creates an empty group, so this value is always non-null.
            val firstOrNull = it.value.firstOrNull()
            firstOrNull?.let { trackerInfo ->
                it.key to trackerInfo
            }
        }.toMap()

    override fun copyGeofence(targetTrackerId: Long, sourceGeofenceId: Long) {
        // Reads the source by local _id and maps every geofence column into a GeofenceModel.
        val geofence = database.query(QUERY_GEOFENCE, sourceGeofenceId.toString()).mapToOne { EtilMapper.mapCursorToModel(GeofenceModel::class.java, it) }

        // Reset identity so the copy is created as a new geofence on the target tracker
        geofence.apply {
            id = 0
            // Must run before remoteId is cleared, or the copy would store an empty source id.
            this.sourceGeofenceId = remoteId
            remoteId = ""
            parentId = targetTrackerId
        }

        databaseService.geofence.createGeofence(geofence)
    }

    companion object {
        @Language("RoomSql")
        const val QUERY_PETNAME = "SELECT pet_detail.name AS pet_name\n" +
                "FROM tracker\n" +
                "LEFT JOIN pet ON pet.device_id = tracker._remoteId\n" +
                "LEFT JOIN pet_detail ON pet_detail.parentid = pet._id\n" +
                "WHERE tracker._id = ?\n"

        /**
         * No WHERE clause, so every tracker is read, one row per joined pet_detail.
         */
        @Language("RoomSql")
        const val QUERY_TRACKERINFO = "SELECT\n" +
                "tracker._id AS tracker_id,\n" +
                "tracker._remoteid AS tracker_remote_id,\n" +
                "pet_detail.name AS pet_name\n" +
                "FROM tracker\n" +
                "LEFT JOIN pet ON pet.device_id = tracker._remoteid\n" +
                "LEFT JOIN pet_detail ON pet_detail.parentid = pet._id"

        /**
         * Selects all columns so the mapper can fill the whole model.
         */
        @Language("RoomSql")
        const val QUERY_GEOFENCE = "SELECT * FROM geofence WHERE _id = ?"
    }
}
