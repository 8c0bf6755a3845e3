/*
 * Draws one polyline per tracker id on a GoogleMap, smoothing the positions with a centripetal
 * Catmull-Rom spline unless told not to. showLiveTrace either updates the cached polyline for that
 * id, replacing its points and colour, or creates and caches a new one. hideLiveTrace removes the
 * polyline from both the cache and the map. The map, width and colours resolve lazily on first
 * use, so the map getter is first called when the first new trace is added.
 */
package com.beltavio.android.gps.features.karta.karta.view.delegates

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.beltavio.android.catmullrom.CatmullRomSpline
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.extensions.toCatmull

class LiveTraceDelegate(
        val context: Context,
        getGoogleMap: () -> GoogleMap
) {

    private fun getTraceColor(style: Style): Int {
        return when (style) {
            Style.SELECTED -> selectedLiveTraceColor
            Style.UNSELECTED -> unselectedLiveTraceColor
        }
    }

    private val liveTraces = mutableMapOf<Long, Polyline>()

    fun hideLiveTrace(trackerId: Long) {
        // remove returns null for an id with no trace, so hiding an unknown tracker does nothing.
        liveTraces.remove(trackerId)?.remove()
    }

    fun showLiveTrace(
            positions: List<LatLng>,
            catmullPoints: Boolean = true,
            trackerId: Long,
            style: Style
    ) {

        val source = positions.run {
            if (catmullPoints) {
                toCatmull(CatmullRomSpline.Type.CENTRIPETAL, 5)
            } else {
                this
            }
        }

        // Reusing the cached polyline keeps each tracker to one line on the map instead of
        // stacking a new polyline on every update.
        val polyline = liveTraces[trackerId]
        if (polyline != null) {
            polyline.apply {
                points = source
                color = getTraceColor(style)
            }
        } else {

            val options = PolylineOptions()
                    .color(getTraceColor(style))
                    .zIndex(1011f)
                    .addAll(source)
                    .width(traceWidth)

            // This is the first access of the lazy googleMap, which calls the supplied getter.
            liveTraces[trackerId] = googleMap.addPolyline(options)
        }
    }

    enum class Style {
        SELECTED, UNSELECTED
    }

    private val googleMap by lazy(getGoogleMap)

    /**
     * The dimension is rounded to whole pixels, then converted to the Float that
     * PolylineOptions.width expects.
     */
    private val traceWidth by lazy { context.resources.getDimensionPixelSize(R.dimen.dimen_tracewidth).toFloat() }

    private val selectedLiveTraceColor by lazy { ContextCompat.getColor(context, R.color.BeltavioLive) }

    // Same color as the selected trace at half opacity
    private val unselectedLiveTraceColor by lazy {
        ColorUtils.setAlphaComponent(selectedLiveTraceColor, 128)
    }
}
