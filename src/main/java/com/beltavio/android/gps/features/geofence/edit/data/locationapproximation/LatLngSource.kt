/*
 * Pairs a LatLng with a source label; the second constructor takes latitude before longitude.
 */
package com.beltavio.android.gps.features.geofence.edit.data.locationapproximation

import com.google.android.gms.maps.model.LatLng

data class LatLngSource(
    val source: String,
    val latLng: LatLng,

    ) {
    constructor(source: String, latitude: Double, longitude: Double) : this(
        source,
        LatLng(latitude, longitude)
    )


}
