/*
 * Draws a single dashed accuracy circle on a Google map and keeps it in step with the latest
 * position. The first showAccuracy call adds the circle; later calls only move and resize it.
 * hideAccuracy removes it from the map and clears the reference, so the next showAccuracy adds a
 * new one.
 */
package com.beltavio.android.gps.features.karta.karta.view.delegates

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.extensions.convertDpToPx

class AccuracyDrawDelegate(
    val context: Context,
    getGoogleMap: () -> GoogleMap
) {

    /**
     * The map is fetched from the supplied function on first use, not when the delegate is built.
     */
    private val googleMap: GoogleMap by lazy(getGoogleMap)
    var overlay: Circle? = null

    /**
     * The radius is passed to the map API in meters, widened from Long to Double.
     */
    fun showAccuracy(center: LatLng, radius: Long) {
        overlay?.let {
            it.center = center
            it.radius = radius.toDouble()
        } ?: run {
            // Stroke width and dash lengths are given in dp and converted to pixels; zIndex 100
            // draws the circle above overlays with a lower z-index.
            overlay = googleMap.addCircle(
                CircleOptions()
                    .center(center)
                    .radius(radius.toDouble())
                    .fillColor(ContextCompat.getColor(context, R.color.BeltavioAccuracyFillColor))
                    .strokeWidth((3f).convertDpToPx())
                    .strokeColor(ContextCompat.getColor(context, R.color.BeltavioAccuracyStrokeColor))
                    .strokePattern(listOf(Dash((8f).convertDpToPx()), Gap((8f).convertDpToPx())))
                    .zIndex(100f)
            )
        }
    }

    fun hideAccuracy() {
        overlay?.remove()
        overlay = null
    }

}
