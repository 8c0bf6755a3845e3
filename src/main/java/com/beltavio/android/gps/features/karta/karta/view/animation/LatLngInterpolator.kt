package com.beltavio.android.gps.features.karta.karta.view.animation

import com.google.android.gms.maps.model.LatLng

/**
 * The point a marker passes at [fraction] (0..1) of its way from a to b.
 */
interface LatLngInterpolator {

    fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng

    /**
     * Straight line in latitude and longitude; across the 180th meridian it takes the short way
     * instead of going round the globe.
     */
    class LinearFixed : LatLngInterpolator {
        override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {
            val latitude = (b.latitude - a.latitude) * fraction + a.latitude
            var longitudeDelta = b.longitude - a.longitude
            if (Math.abs(longitudeDelta) > 180) {
                longitudeDelta -= Math.signum(longitudeDelta) * 360
            }
            var longitude = longitudeDelta * fraction + a.longitude
            if (longitude > 180) longitude -= 360
            if (longitude < -180) longitude += 360
            return LatLng(latitude, longitude)
        }
    }
}
