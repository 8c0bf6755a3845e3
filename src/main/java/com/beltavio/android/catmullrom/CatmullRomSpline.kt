package com.beltavio.android.catmullrom

import com.google.android.gms.maps.model.LatLng
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.pow

/**
 * One Catmull-Rom segment: the curve from [p1] to [p2], shaped by the neighbours [p0] and [p3].
 * Latitude and longitude are taken as plane coordinates, which holds for the short distances
 * between tracker positions. The [type] sets how the knots are spaced: uniformly, by the square
 * root of the distance (centripetal: no loops or cusps within a segment) or by the distance
 * (chordal).
 */
class CatmullRomSpline(
    private val p0: LatLng,
    private val p1: LatLng,
    private val p2: LatLng,
    private val p3: LatLng,
    private val type: Type = Type.CENTRIPETAL
) {

    enum class Type(val alpha: Double) {
        UNIFORM(0.0),
        CENTRIPETAL(0.5),
        CHORDAL(1.0)
    }

    private val t0 = 0.0
    private val t1 = t0 + knotStep(p0, p1)
    private val t2 = t1 + knotStep(p1, p2)
    private val t3 = t2 + knotStep(p2, p3)

    private fun knotStep(a: LatLng, b: LatLng): Double =
        max(hypot(b.latitude - a.latitude, b.longitude - a.longitude).pow(type.alpha), MIN_KNOT_STEP)

    /**
     * The point at [fraction] of the way from [p1] (0) to [p2] (1), evaluated with the
     * Barry-Goldman pyramid of linear interpolations.
     */
    fun pointAt(fraction: Double): LatLng {
        val t = t1 + (t2 - t1) * fraction
        val a1 = lerp(p0, p1, t0, t1, t)
        val a2 = lerp(p1, p2, t1, t2, t)
        val a3 = lerp(p2, p3, t2, t3, t)
        val b1 = lerp(a1, a2, t0, t2, t)
        val b2 = lerp(a2, a3, t1, t3, t)
        return lerp(b1, b2, t1, t2, t)
    }

    /**
     * [numberOfPoints] points evenly spaced in the parameter after [p1]; the last one is [p2].
     */
    fun points(numberOfPoints: Int): List<LatLng> =
        (1..numberOfPoints).map { pointAt(it.toDouble() / numberOfPoints) }

    private fun lerp(a: LatLng, b: LatLng, ta: Double, tb: Double, t: Double): LatLng {
        val wa = (tb - t) / (tb - ta)
        val wb = (t - ta) / (tb - ta)
        return LatLng(a.latitude * wa + b.latitude * wb, a.longitude * wa + b.longitude * wb)
    }

    private companion object {
        /** Keeps repeated points from giving two equal knots (a division by zero). */
        const val MIN_KNOT_STEP = 1e-12
    }
}
