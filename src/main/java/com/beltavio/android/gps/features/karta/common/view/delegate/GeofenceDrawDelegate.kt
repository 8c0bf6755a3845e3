/*
 * Keeps Google Map overlays in step with each tracker's geofence list. Overlays are stored per
 * tracker and per geofence id, each paired with the geofence data it was last drawn from.
 * addGeofencesForTracker compares incoming ids with stored ones and clears, creates or updates
 * overlays to match. Creation and update both end by applying the active or inactive state.
 * showAll and hideAll only toggle the visibility of stored overlays, and removeGeofences clears
 * one tracker's overlays.
 */
package com.beltavio.android.gps.features.karta.common.view.delegate

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.commons.data.common.GeofenceType
import com.beltavio.android.gps.common.ui.drawing.geofence.overlays.CircleOverlay
import com.beltavio.android.gps.common.ui.drawing.geofence.overlays.OverlayBase
import com.beltavio.android.gps.common.ui.drawing.geofence.overlays.RectangleOverlay
import com.beltavio.android.gps.features.geofence.common.GeofenceIcon
import com.beltavio.android.gps.features.geofence.common.GeofenceIconRepository
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.utils.extensions.changeSetFrom

class GeofenceDrawDelegate(
    private val context: Context,
    getGoogleMap: () -> GoogleMap
) {

    /**
     * Set on every overlay, so a drawn shape can be traced back to both its tracker and its
     * geofence.
     */
    data class GeofenceTag(val trackerId: Long, val geofenceId: Long)

    /**
     * The outer key is the tracker id and the inner key is the geofence id. removeGeofences
     * empties an inner map but leaves it in place, so a later add reuses it through getOrPut.
     */
    private val geofences = mutableMapOf<TrackerId, MutableMap<GeofenceId, GeofenceAssociation>>()

    /**
     * The map supplier is first called when the first overlay is created, not at construction.
     */
    private val googleMap by lazy(getGoogleMap)

    private fun createGeofenceOverlay(
        trackerId: Long,
        geofence: KartaTracker.Geofence
    ): GeofenceAssociation {
        /**
         * Both shapes go through initOverlay. A rectangle passes its two corners as points and a
         * radius of zero; a circle passes its one center and its radius.
         */
        val overlay = when (geofence) {
            is KartaTracker.Geofence.Circle -> {
                CircleOverlay(
                    context,
                    googleMap,
                    // true for Wi-Fi geofences, false for GPS geofences
                    when (geofence.type) {
                        GeofenceType.GEO -> false
                        GeofenceType.WIFI -> true
                    }
                ).apply {
                    initOverlay(
                        points = listOf(geofence.center),
                        radius = geofence.radius,
                        icon = geofence.icon.toUiIcon()
                    )
                }
            }
            is KartaTracker.Geofence.Rectangle -> {
                RectangleOverlay(
                    context,
                    googleMap
                ).apply {
                    initOverlay(
                        points = geofence.cornerPair.toList(),
                        radius = 0.0,
                        icon = geofence.icon.toUiIcon()
                    )
                }
            }
        }.also { it.setTag(GeofenceTag(trackerId, geofence.id)) }

        /**
         * Uses the same active-state step as the end of updateGeofence, so new and updated
         * overlays are styled alike.
         */
        if (geofence.isActive) {
            overlay.setActive()
        } else {
            overlay.setInactive()
        }

        return geofence to overlay
    }

    /**
     * Maps the data-layer icon to the UI icon by looking up its representation as a name in the
     * shared repository.
     */
    private fun com.beltavio.android.commons.data.models.tracker.GeofenceIcon.toUiIcon(): GeofenceIcon {
        return GeofenceIconRepository.getInstance()
            .findIconByName(representation)
    }

    private fun updateGeofence(
        trackerId: Long,
        geofenceFromServer: KartaTracker.Geofence,
        overlay: OverlayBase
    ): GeofenceAssociation {
        // A shape change, such as a circle becoming a rectangle, can't be updated in place. The
        // old overlay is cleared from the map and a fresh one is built instead. The comparison
        // ignores case.
        if (!geofenceFromServer.shapeRepresentation.equals(overlay.type, true)) {
            // Recreate the overlay from scratch
            overlay.clearAll()
            return createGeofenceOverlay(trackerId, geofenceFromServer)
        }

        when (geofenceFromServer) {
            is KartaTracker.Geofence.Rectangle -> {
                overlay.updateOverlay(
                    geofenceCenters = geofenceFromServer.cornerPair.toList(),
                    radius = 0.0,
                )
            }
            is KartaTracker.Geofence.Circle -> {
                overlay.updateOverlay(
                    geofenceCenters = listOf(geofenceFromServer.center),
                    radius = geofenceFromServer.radius,
                )
            }
        }

        // The icon is replaced only when its name differs, so an unchanged geofence keeps its
        // current icon object.
        if (geofenceFromServer.icon.representation != overlay.currentIcon.name) {
            overlay.changeGeofenceIcon(
                geofenceFromServer.icon.toUiIcon()
            )
        }

        if (geofenceFromServer.isActive) {
            overlay.setActive()
        } else {
            overlay.setInactive()
        }

        return geofenceFromServer to overlay
    }

    fun addGeofencesForTracker(trackerId: Long, geofences: List<KartaTracker.Geofence>) {
        // getOrPut creates the tracker's inner map on the first call, so the steps below can write
        // into it directly.
        val geofenceMap = this.geofences.getOrPut(trackerId, ::mutableMapOf)
        val currentGeofenceIds = geofenceMap.values.map { (geofence, _) -> geofence.id }
        val incomingGeofenceIds = geofences.map { it.id }
        // If incoming ids repeat, associateBy keeps the last geofence for each id, while the add
        // step below takes the first match.
        val serverGeofenceMap = geofences.associateBy { it.id }

        // The three id lists are handled in order: removals clear overlays first, then additions
        // are created, then updates are applied.
        val (toUpdate, toAdd, toRemove) = currentGeofenceIds.changeSetFrom(incomingGeofenceIds)

        toRemove
            .mapNotNull(geofenceMap::get)
            .forEach { (geofence, overlay) ->
                overlay.clearAll()
                geofenceMap.remove(geofence.id)
            }

        // Each added id is looked up in the incoming list with first, which throws if no geofence
        // carries that id.
        toAdd
            .map { geofenceId -> createGeofenceOverlay(trackerId, geofences.first { it.id == geofenceId }) }
            .forEach { (geofence, overlay) -> geofenceMap[geofence.id] = geofence to overlay }

        // If an id marked for update is no longer among the incoming geofences, its overlay is
        // cleared and dropped instead of updated.
        toUpdate
            .mapNotNull(geofenceMap::get)
            .forEach { (localGeofence, overlay) ->
                serverGeofenceMap[localGeofence.id]?.let { serverGeofence ->
                    geofenceMap[localGeofence.id] = updateGeofence(trackerId, serverGeofence, overlay)
                } ?: run {
                    overlay.clearAll()
                    geofenceMap.remove(localGeofence.id)
                }
            }
    }

    fun removeGeofences(trackerId: Long) {
        // Each overlay is cleared from the map before the inner map is emptied.
        geofences[trackerId]?.let { geofenceMap ->
            geofenceMap.values.forEach { (_, overlay) -> overlay.clearAll() }
            geofenceMap.clear()
        }
    }

    /**
     * Shows only the given tracker's overlays and hides those of every other tracker. An unknown
     * tracker id just hides everything.
     */
    fun showAll(trackerId: Long) {
        geofences[trackerId]
            ?.values
            ?.map { it.second }
            ?.forEach { it.setVisibility(true) }

        geofences
            .filterNot { it.key == trackerId }
            .flatMap { it.value.values }
            .forEach { it.second.setVisibility(false) }
    }

    /**
     * Hides every stored overlay across all trackers without removing any, so showAll can bring
     * them back.
     */
    fun hideAll() {
        geofences
            .flatMap { it.value.values }
            .forEach { it.second.setVisibility(false) }
    }
}

private typealias GeofenceId = Long
private typealias TrackerId = Long
/**
 * The stored geofence is the one last drawn. Its id is the key used when comparing ids, and the
 * pair is destructured as (geofence, overlay) throughout.
 */
private typealias GeofenceAssociation = Pair<KartaTracker.Geofence, OverlayBase>

/**
 * The Java overlays' initOverlay and updateOverlay, callable with the argument names used above.
 */
private fun OverlayBase.initOverlay(points: List<LatLng>, radius: Double, icon: GeofenceIcon) =
    initOverlay(points, radius, icon)

private fun OverlayBase.updateOverlay(geofenceCenters: List<LatLng>, radius: Double) =
    updateOverlay(geofenceCenters, radius)
