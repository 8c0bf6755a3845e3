package com.beltavio.android.catmullrom.utils

import com.beltavio.android.catmullrom.CatmullRomSpline
import com.google.android.gms.maps.model.LatLng

object CatmullUtils {

    /**
     * The segment from [p1] to [p2]: [numberOfPoints] points, the last being [p2] itself.
     */
    @JvmStatic
    fun create(
        type: CatmullRomSpline.Type,
        numberOfPoints: Int,
        p0: LatLng,
        p1: LatLng,
        p2: LatLng,
        p3: LatLng
    ): List<LatLng> = CatmullRomSpline(p0, p1, p2, p3, type).points(numberOfPoints)

    /**
     * The curve through the control points from the second to the second-to-last; the first and
     * last only shape the ends. Fewer than four points are returned unchanged.
     */
    @JvmStatic
    fun create(points: List<LatLng>, type: CatmullRomSpline.Type, numberOfPoints: Int): List<LatLng> {
        if (points.size < 4) {
            return points
        }
        val curve = mutableListOf(points[1])
        for (index in 1..points.size - 3) {
            curve += create(type, numberOfPoints, points[index - 1], points[index], points[index + 1], points[index + 2])
        }
        return curve
    }
}
