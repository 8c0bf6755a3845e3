/*
 * Loads the geofences whose parentid matches the tracker id given at construction, maps each row
 * to a GeofenceModel, and applies a coordinate correction to each model before returning the list.
 */
package com.beltavio.android.gps.features.geofence.edit.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.GeofenceModel
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.etil.EtilMapper
import com.beltavio.android.gps.features.geofence.common.GeofenceModelUtils
import org.intellij.lang.annotations.Language

class GeofenceRepository(private val localTrackerId: Long, private val database: BriteDatabase) {

    companion object {
        @Language("RoomSql")
        private var SELECT_QUERY = """SELECT *
FROM geofence
WHERE geofence.parentid = ?"""
    }

    fun loadGeofences(): List<GeofenceModel> {
        // The tracker id is bound as a string to the single placeholder in SELECT_QUERY.
        val geofences = database.query(SELECT_QUERY, localTrackerId.toString())
            .mapToList { cursor ->
                EtilMapper.mapCursorToModel(GeofenceModel::class.java, cursor)
            }

        // The result of autoCorrectCoordinates is not used, so the returned list holds the same
        // model objects with whatever that call changed on them.
        geofences.forEach { geofence ->
            val correction = GeofenceModelUtils.getCoordinateCorrection(geofence)
            geofence.autoCorrectCoordinates(correction.coordinates, correction.radius)
        }

        return geofences
    }
}
