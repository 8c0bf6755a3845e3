package com.beltavio.android.gps.features.karta.common.view.delegate

import android.view.View
import com.crashlytics.android.Crashlytics
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.beltavio.android.gps.features.karta.common.extensions.toLatLngBounds
import com.beltavio.android.utils.map.MapUtils

class CameraControlDelegate(getGoogleMap: () -> GoogleMap, private val mapView: View) {

    class RegionBounds(val width: Int, val height: Int, val padding: Int = 0)
    class Animation(val time: Int?)
    private class ZoomWithoutMapException :
        Exception("Attempting to zoom with map with width or height of 0")

    private companion object {
        private const val DEFAULT_ANIMATION_TIME = 300
        private const val DEFAULT_ZOOM_LEVEL = 19F
    }

    /**
     * The map is resolved on the first camera call, so the map provider is not invoked at
     * construction.
     */
    private val googleMap by lazy(getGoogleMap)

    /**
     * Creates a CameraUpdate based on a given point and zoom level, if no zoom level is given the current one is kept.
     */
    private fun toCameraUpdateFactory(
        latLng: LatLng, zoomLevel: Float? = null
    ): CameraUpdate = zoomLevel?.let {
        CameraUpdateFactory.newLatLngZoom(
            latLng, it
        )
    } ?: CameraUpdateFactory.newLatLng(
        latLng
    )

    /**
     * Returns the currently visible region of the map.
     */
    fun getVisibleRegion(): LatLngBounds =
        googleMap.let { map ->
            map.projection.visibleRegion.latLngBounds
        }

    /*
    * Zooms into a region, animated by default.
    *
    * Can customize width, height and padding (working in a box here)
    */
    fun zoomToBounds(
        region: MapUtils.MapBounds,
        regionBounds: RegionBounds? = null,
        isAnimated: Boolean = true
    ) {
        // The bound references read googleMap here, so the lazy map is resolved even when the call
        // ends up doing nothing.
        isAnimated.let<Boolean, (CameraUpdate) -> Unit> {
            when (it) {
                true -> googleMap::animateCamera
                false -> googleMap::moveCamera
            }
        }.let { callable ->
            regionBounds?.apply {
                // Explicit bounds skip the layout check, so this runs even before the view is
                // measured.
                callable.invoke(
                    CameraUpdateFactory.newLatLngBounds(
                        region.toLatLngBounds(),
                        this.width,
                        this.height,
                        this.padding
                    )
                )
            } ?: if (mapView.width != 0 && mapView.height != 0) { // Do not zoom if the map has not been laid out yet.
                // The overload without a size takes it from the laid-out map view.
                callable.invoke(
                    CameraUpdateFactory.newLatLngBounds(region.toLatLngBounds(), /* padding */ 0)
                )
            } else {
                // This is reported as a non-fatal and the camera stays where it is; nothing is
                // thrown to the caller.
                Crashlytics.logException(
                    ZoomWithoutMapException()
                )
            }
        }
    }

    /**
     * Moves the camera to a given position and zoom level, animated if an animation is given.
     */
    fun zoomToLocation(
        position: LatLng, zoomLevel: Float? = null,
        animation: Animation? = null
    ) {
        if (mapView.width != 0 && mapView.height != 0) { // Do not zoom if the map has not been laid out yet.
            toCameraUpdateFactory(
                position, zoomLevel
            ).also { updateFactory ->
                animation?.apply {
                    // The duration is in milliseconds, with no completion callback.
                    time?.let {
                        googleMap.animateCamera(updateFactory, it, null)
                    }
                        ?: googleMap.animateCamera(updateFactory)
                } ?: googleMap.moveCamera(updateFactory)
            }
        } else {
            Crashlytics.logException(
                ZoomWithoutMapException()
            )
        }
    }
}
