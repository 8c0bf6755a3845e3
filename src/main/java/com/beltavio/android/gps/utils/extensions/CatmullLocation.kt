package com.beltavio.android.gps.utils.extensions

import com.google.android.gms.maps.model.LatLng

/**
 * Wrapper around LatLng to distinguish between original and "generated" by the catmull spline algorithm locations
 */

sealed class CatmullLocation(val latLng: LatLng) {
    class OriginalLocation(latLng: LatLng) : CatmullLocation(latLng)
    /**
     * Both subclasses hold only the LatLng; the type alone marks where it came from.
     */
    class GeneratedLocation(latLng: LatLng) : CatmullLocation(latLng)
}
