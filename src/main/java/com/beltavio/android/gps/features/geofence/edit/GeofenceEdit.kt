/*
 * Defines the contract for a geofence-editing screen. View lists what the screen must do: draw the
 * tracker, the editable geofence and read-only geofences, react to save results, and clear the
 * map. TrackerInfo describes the tracked object placed on that map.
 */
package com.beltavio.android.gps.features.geofence.edit

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.tracker.GeofenceModel
import com.beltavio.android.commons.data.models.tracker.TrackerType

interface GeofenceEdit {

    interface View {
        fun setupZoomTypes(marker: TrackerInfo?)
        fun showTracker(trackerInfo: TrackerInfo?)
        fun showEditableGeofence(geofence: GeofenceModel)
        fun showReadOnlyGeofences(readOnlyGeofences: List<GeofenceModel>)
        fun showGeofenceWithInvalidData(geofenceLocalId: Long)
        fun onGeofenceSaved()
        fun onTooManyGeofences()
        fun onInvalidGeofenceCreated()
        fun showNewGeofence()
        fun clearMap()
    }

    /**
     * Because the class is sealed, a when over it is complete with Tracker and Pet. Both cases
     * carry isLive and location.
     */
    sealed class TrackerInfo {
        abstract val isLive: Boolean
        abstract val location: LatLng

        data class Tracker(val trackerType: TrackerType, override val isLive: Boolean, override val location: LatLng) : TrackerInfo()

        data class Pet(
            val petType: PetType,
            val imageFilename: String?,
            override val isLive: Boolean,
            override val location: LatLng
        ) : TrackerInfo()
    }
}
