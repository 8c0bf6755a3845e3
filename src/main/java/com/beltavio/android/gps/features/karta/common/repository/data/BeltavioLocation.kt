package com.beltavio.android.gps.features.karta.common.repository.data

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.catmullrom.CatmullRomSpline
import com.beltavio.android.commons.data.models.tracker.LocationSensor
import com.google.maps.android.SphericalUtil
import com.beltavio.android.catmullrom.utils.CatmullUtils
import java.util.LinkedList

data class BeltavioLocation(val latLng: LatLng, val time: Long, val sensor: LocationSensor?) {

    override fun toString(): String {
        return "BeltavioLocation(latLng=$latLng, time=$time, sensor=$sensor)"
    }

    companion object {
        /**
         * JvmStatic lets Java callers write BeltavioLocation.createCatmullList without going
         * through Companion; the work happens in toCatmull.
         */
        @JvmStatic
        fun createCatmullList(beltavioLocation: List<BeltavioLocation>, type: CatmullRomSpline.Type, numberOfPoints: Int): List<BeltavioLocation> {
            return beltavioLocation.toCatmull(type, numberOfPoints)
        }
    }
}

/**
 * Whether both lists are empty, or both have the same size and the same first and last timestamps.
 */
fun List<BeltavioLocation>.same(other: List<BeltavioLocation>): Boolean =
    (this.isEmpty() && other.isEmpty()) || (this.isNotEmpty() && other.isNotEmpty() &&
            this.size == other.size && this.first().time == other.first().time && this.last().time == other.last().time)

/**
 * The two-list form of same() the trace and heat-map delegates call: two nulls are the same, a
 * null and a list are not.
 */
@JvmName("sameLists")
fun same(first: List<BeltavioLocation>?, second: List<BeltavioLocation>?): Boolean =
    if (first == null || second == null) first == second else first.same(second)


/**
 * Converts a List of BeltavioLocation to a Catmull-Rom, this assumes some provided order of the elements and
 * extends the path with an extrapolated point before the first and after the last element.
 */
fun List<BeltavioLocation>.toCatmull(
    type: CatmullRomSpline.Type = CatmullRomSpline.Type.CENTRIPETAL,
    numberOfPoints: Int
): List<BeltavioLocation> {
    // Mirroring needs a second point, so lists of zero or one point come back unchanged.
    if (size <= 1) {
        return this
    }

    val points = LinkedList(this)

    // Add a mirrored point before the first and after the last point.
    points.apply {
        addFirst(
            points.first().let {
                // Mirror of the second point through the first, carrying the first point's time
                // and sensor.
                BeltavioLocation(
                    SphericalUtil.computeOffset(
                        it.latLng,
                        SphericalUtil.computeDistanceBetween(it.latLng, points[1].latLng),
                        SphericalUtil.computeHeading(it.latLng, points[1].latLng) - 180
                    ),
                    it.time,
                    it.sensor
                )
            }
        )

        addLast(
            points.last().let {
                // Read from the receiver, because the point added in front has shifted the indices
                // of points.
                val reversed = this@toCatmull[this@toCatmull.size - 2]
                BeltavioLocation(
                    SphericalUtil.computeOffset(
                        it.latLng,
                        SphericalUtil.computeDistanceBetween(reversed.latLng, it.latLng),
                        SphericalUtil.computeHeading(reversed.latLng, it.latLng)
                    ),
                    it.time,
                    it.sensor
                )
            }
        )
    }

    // Segments append only their interior and end points, so the start is added once here.
    val pathPoints = LinkedList<BeltavioLocation>().apply {
        add(this@toCatmull.first())
    }

    //Each group of 4 points in points will be treated as a CatmullRom. This means that a set of m points, will
    //have 'm - 3' CatmullRom
    (1..(points.size - 3)).forEach { index ->
        val begin = points[index].time
        val end = points[index + 1].time
        // Begin 0, end 1000 and numberOfPoints 4 give a step of 250, so interior points get times
        // 250, 500, 750 and so on.
        val timeSegment = (end - begin) / numberOfPoints

        // The last curve point gives way to the real end point, and interior points take the start
        // point's sensor.
        pathPoints.addAll(
            CatmullUtils.create(
                type,
                numberOfPoints,
                points[index - 1].latLng,
                points[index].latLng,
                points[index + 1].latLng,
                points[index + 2].latLng
            )
                .dropLast(1)
                .asSequence()
                .zip(generateSequence(begin) { it + timeSegment }.drop(1))
                .map { (latLng, time) ->
                    BeltavioLocation(latLng, time, points[index].sensor)
                }
                .plus(points[index + 1])
        )
    }

    return pathPoints
}

/**
 * Maps a List of BeltavioLocation to a List of LatLng
 */
fun List<BeltavioLocation>.toLatLng(): List<LatLng> = map { it.latLng }
