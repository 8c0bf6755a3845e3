package com.beltavio.android.gps.utils.extensions

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.beltavio.android.catmullrom.CatmullRomSpline
import com.beltavio.android.catmullrom.utils.CatmullUtils
import obfuscated.getFromEnd
import java.util.LinkedList

/**
 * intersect and subtract go through sets, so duplicates collapse to one entry. unchanged and
 * removed keep this list's order, and added keeps the order of other.
 */
fun <T> List<T>.changeSetFrom(other: List<T>): ChangeSet<T> =
    ChangeSet(
        updates = intersect(other).toList(),
        removals = subtract(other).toList(),
        additions = other.subtract(this).toList()
    )

fun List<LatLng>.toCatmull(type: CatmullRomSpline.Type, numberOfPoints: Int): List<LatLng> =
    CatmullUtils.create(this, type, numberOfPoints)

fun List<LatLng>.toCatmullLocations(
    type: CatmullRomSpline.Type,
    numberOfPoints: Int
): List<CatmullLocation> {
    // With at most one location there is nothing to interpolate,
    // so every location stays an OriginalLocation
    if (this.size <= 1) {
        return this.map { CatmullLocation.OriginalLocation(it) }
    }
    // We want the first point to be the very first of the input list
    // and the last point to be the last point of the input list,
    // so we add 2 more control points: one before the start and one after the end.
    // The first one lies at the distance between first and second point, opposite to their heading,
    // and the last one continues the heading from the 2nd to last point at their distance
    val list = LinkedList<LatLng>(this)
    val firstPoint = this.first()
    val secondPoint = this[1]
    val lastPoint = this.last()
    val secondToLastPoint = getFromEnd(this, -2) as LatLng
    var distanceInMeters = SphericalUtil.computeDistanceBetween(firstPoint, secondPoint)
    var angleInDegrees = SphericalUtil.computeHeading(firstPoint, secondPoint)
    list.addFirst(SphericalUtil.computeOffset(firstPoint, distanceInMeters, angleInDegrees - 180))
    distanceInMeters = SphericalUtil.computeDistanceBetween(secondToLastPoint, lastPoint)
    angleInDegrees = SphericalUtil.computeHeading(secondToLastPoint, lastPoint)
    list.addLast(SphericalUtil.computeOffset(lastPoint, distanceInMeters, angleInDegrees))
    // Now we create a list that will contain the output, the first element is
    // a OriginalLocation, but the rest will contain a mix of GeneratedLocations
    // and OriginalLocations
    val output = LinkedList<CatmullLocation>()
    // Each segment below marks only its last point as original, so the start of the first segment
    // has to be added here.
    output.add(CatmullLocation.OriginalLocation(firstPoint))

    // The padded list holds size + 2 points, so i runs from 1 to size - 1 and previous..next never
    // go out of range. Example: 3 input points give a padded list of 5, so i = 1 and 2 produce two
    // segments, each ending on an input point.
    for (i in 1..list.size - 3) {
        val previous = list[i - 1]
        val start = list[i]
        val end = list[i + 1]
        val next = list[i + 2]
        // Creating the list of points for the segment (start, end)
        val segmentPoints: List<LatLng> = CatmullUtils.create(type, numberOfPoints, previous, start, end, next)
        // We take the generated list [GL..., OL]
        val segmentLocations = segmentPoints.mapIndexed { index, latLng ->
            if (index == segmentPoints.size - 1) {
                // here we know that we are on the last element of the segment
                // so we make it OriginalLocation
                CatmullLocation.OriginalLocation(latLng)
            } else {
                CatmullLocation.GeneratedLocation(latLng)
            }
        }
        output.addAll(segmentLocations)
    }
    return output
}

fun List<CatmullLocation>.toLatLngList(): List<LatLng> {
    return this.map { it.latLng }
}
