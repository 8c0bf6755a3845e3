/*
 * Declares the contract for the geofence overview screen. A Repository supplies tracker data,
 * fence counts, copying and sync, and a Store serves and emits Fence lists. A Presenter takes the
 * screen's events and lifecycle calls. Two display interfaces follow: Renderer works with domain
 * Fence values and tracker pairs, while View takes GeofenceAdapter items. Apart from that, their
 * methods largely mirror each other. Fence stores its geometry in a sealed Shape and its kind in a
 * sealed Type, and each exposes the matching database enum.
 */
package com.beltavio.android.gps.features.geofence.overview

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.commons.data.common.GeofenceType
import com.beltavio.android.commons.data.models.tracker.GeofenceIcon
import com.beltavio.android.commons.data.models.tracker.GeofenceShape
import com.beltavio.android.commons.data.utils.GeofenceConstraint
import com.beltavio.android.gps.features.geofence.overview.view.GeofenceAdapter
import io.reactivex.Observable

interface GeofenceOverview {

    interface Repository {
        /**
         * Pairs a tracker's id with its hardware id. petName is nullable, so callers must handle
         * trackers that have no name.
         */
        data class TrackerInfo(val trackerId: Long, val trackerHwId: String, val petName: String?)

        fun getTrackerInfos(): Map<Long, TrackerInfo>
        fun getNumberOfGeofences(trackerId: Long): Int
        /**
         * Copies the fence given by sourceGeofenceId onto the tracker given by targetTrackerId.
         */
        fun copyGeofence(targetTrackerId: Long, sourceGeofenceId: Long)
        /**
         * Nullable, yet the open-screen methods on View and Renderer require a non-null
         * GeofenceConstraint, so a caller must resolve null before opening them.
         */
        fun getGeofenceConstraint(trackerId: Long): GeofenceConstraint?
        fun getPetName(trackerId: Long): String?
        fun sync()
    }

    interface Store {
        /**
         * Each emission is a full List of Fence values rather than a single change.
         */
        fun observeFences(): Observable<List<Fence>>
        fun getFences(): List<Fence>
        /**
         * The result is nullable, so a lookup by id may find no fence.
         */
        fun getFence(fenceId: Long): Fence?
        fun getFencesByTracker(trackerId: Long): List<Fence>
        fun pause()
        fun resume()
    }

    /**
     * The renderer this presenter drives is set with attachRenderer and cleared with
     * detachRenderer.
     */
    interface Presenter {
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()
        fun onCloseGeofenceEditScreen()
        fun onCreateNewGeofenceClicked()
        fun onAttemptToClose()
        fun onGeofenceClicked(geofenceId: Long)
        fun pause()
        fun resume()
        fun onCopyGeofenceClicked()
        /**
         * Receives a fence id, the same kind of value Repository.copyGeofence takes as its source.
         */
        fun onCopyGeofence(geofenceId: Long)

        fun onCreateNewWifiFenceClicked()
        fun onWifiChosen(ssid: String)
    }


    interface View {

        fun closeView()

        fun updateTitle(petName: String)

        fun selectInactiveTab()

        fun selectActiveTab()
        /**
         * Takes fences already split into active and inactive adapter items.
         * Renderer.updateGeofences instead takes one Fence list that still carries isActive.
         */
        fun updateGeofences(
            activeGeofences: List<GeofenceAdapter.Item.Geofence>,
            inactiveGeofences: List<GeofenceAdapter.Item.Geofence>
        )

        fun openGeofenceEditScreen(
            geofenceId: Long,
            selectedTrackerId: Long,
            constraint: GeofenceConstraint
        )

        fun openGeofenceCreateScreen(selectedTrackerId: Long, constraint: GeofenceConstraint)
        fun openWifiFenceCreateScreen(selectedTrackerId: Long, constraint: GeofenceConstraint, ssids: List<String>)
        /**
         * title defaults to null, so a message-only dialog can be shown. Renderer offers the
         * narrower showMaxGeofenceDialog, which takes a number.
         */
        fun showDialog(message: String, title: String? = null)
        fun disableGeoFenceCreation()

        fun disableWifiFenceCreation()
        /**
         * Takes flat adapter items, whereas the Renderer variant takes fences grouped by tracker.
         */
        fun openGeofenceCopyScreen(existingGeofences: List<GeofenceAdapter.Item>)
        fun openChooseWifiScreen(trackerId: Long)
        fun openWifiFenceEditScreen(geofenceId: Long, selectedTrackerId: Long, constraint: GeofenceConstraint)
    }

    interface Renderer {
        fun closeView()
        fun updateTitle(petName: String)
        fun selectInactiveTab()
        fun selectActiveTab()
        fun updateGeofences(geofenceTrackerList: List<Fence>)
        fun openGeofenceEditScreen(
            geofenceId: Long,
            selectedTrackerId: Long,
            constraint: GeofenceConstraint
        )

        fun openGeofenceCreateScreen(selectedTrackerId: Long, constraint: GeofenceConstraint)
        fun openWifiFenceCreateScreen(selectedTrackerId: Long, constraint: GeofenceConstraint, ssids: List<String>)
        fun showMaxGeofenceDialog(maxNumber: Int)
        fun disableGeoFenceCreation()

        fun disableWifiFenceCreation()
        /**
         * Each pair joins a tracker's info with that tracker's fences.
         */
        fun openGeofenceCopyScreen(trackerFenceList: List<Pair<Repository.TrackerInfo, List<Fence>>>)
        fun openChooseWifiScreen(trackerId: Long)
        fun openWifiFenceEditScreen(geofenceId: Long, selectedTrackerId: Long, constraint: GeofenceConstraint)
    }

    /**
     * name and address are nullable, while icon, shape and type are always present.
     */
    data class Fence(
        val id: Long,
        val trackerId: Long,
        val name: String?,
        val icon: GeofenceIcon,
        val address: String?,
        val isActive: Boolean,
        val shape: Shape,
        val type: Type
    ) {
        /**
         * Each variant holds only a center point and no size. databaseShape maps each variant back
         * to the stored GeofenceShape value.
         */
        sealed class Shape {
            abstract val databaseShape: GeofenceShape
            abstract val center: LatLng

            data class Circle(override val center: LatLng) : Shape() {
                override val databaseShape = GeofenceShape.CIRCLE
            }

            data class Rectangle(override val center: LatLng) : Shape() {
                override val databaseShape: GeofenceShape = GeofenceShape.RECTANGLE
            }
        }

        /**
         * Geo is a singleton because it carries no data. Wifi carries the SSIDs that define the
         * fence. Both expose the matching GeofenceType.
         */
        sealed class Type {
            abstract val type: GeofenceType

            object Geo : Type() {
                override val type = GeofenceType.GEO
            }

            data class Wifi(val ssids: List<String>) : Type() {
                override val type = GeofenceType.WIFI
            }
        }
    }

}
