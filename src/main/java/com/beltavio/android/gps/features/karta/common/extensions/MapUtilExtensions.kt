package com.beltavio.android.gps.features.karta.common.extensions

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import com.beltavio.android.utils.map.MapUtils
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Distance in metres along the north edge, from the north-west corner to the north-east corner.
 */
val MapUtils.MapBounds.width: Double
    get() = SphericalUtil.computeDistanceBetween(
        LatLng(northEastLatitude, southWestLongitude),
        northEast
    )

/**
 * Distance in metres along the east edge, from the north-east corner down to the south-east
 * corner.
 */
val MapUtils.MapBounds.height: Double
    get() = SphericalUtil.computeDistanceBetween(
        northEast,
        LatLng(southWestLatitude, northEastLongitude)
    )

val MapUtils.MapBounds.northEast: LatLng
    get() = LatLng(northEastLatitude, northEastLongitude)

val MapUtils.MapBounds.southWest: LatLng
    get() = LatLng(southWestLatitude, southWestLongitude)

/**
 * Applies the same percentage to all four sides.
 */
fun MapUtils.MapBounds.increaseSize(percent: Int): MapUtils.MapBounds =
    this.increaseSize(
        percent,
        percent,
        percent,
        percent
    )

/**
 * Arguments are southwest first, matching the MapBounds constructor order.
 */
fun MapUtils.MapBounds.Companion.create(southwest: LatLng, northeast: LatLng) =
    MapUtils.MapBounds(
        southwest.latitude,
        southwest.longitude,
        northeast.latitude,
        northeast.longitude
    )

fun LatLng.toBoundLocation() =
    MapUtils.BoundLocation(
        latitude,
        longitude
    )

fun MapUtils.MapBounds.toLatLngBounds(): LatLngBounds =
    LatLngBounds(
        this.southWest,
        this.northEast
    )

fun LatLngBounds.toMapBounds() =
    MapUtils.MapBounds.create(
        this.southwest,
        this.northeast
    )

/**
 * Increases the size of a maps bounds to the left, top, right and bottom following the given percentages
 *
 * @param leftPercent The percentage of the bound-width which should be subtracted from the left bound-point
 * @param topPercent The percentage of the bound-height which should be added to the top bound-point
 * @param rightPercent The percentage of the bound-width which should be added to the right bound-point
 * @param bottomPercent The percentage of the bound-height which should be subtracted from the bottom bound-point
 * @return Increased bounds following the given percentages
 */
fun MapUtils.MapBounds.increaseSize(
    leftPercent: Int,
    topPercent: Int,
    rightPercent: Int,
    bottomPercent: Int
): MapUtils.MapBounds {

    // Percent plus 100, divided by 100 later, is a scale factor; 20 gives 1.2, adding 0.2 of the
    // side.
    val widthDiff = (leftPercent + 100).toDouble()
    val heightDiff = (topPercent + 100).toDouble()
    val widthDiff2 = (rightPercent + 100).toDouble()
    val heightDiff2 = (bottomPercent + 100).toDouble()

    val width = this.width
    val height = this.height
    // Combines left and bottom growth into one distance. For width 1000 m, height 500 m, left 10
    // and bottom 20, the offset is sqrt(100² + 100²), about 141 m. Squaring means a negative
    // percent still gives a positive offset.
    val offsetWest = sqrt(
        (widthDiff / 100 * width - width).pow(2.0) +
            (heightDiff2 / 100 * height - height).pow(2.0)
    )
    val offsetNorth = sqrt(
        (widthDiff2 / 100 * width - width).pow(2.0) +
            (heightDiff / 100 * height - height).pow(2.0)
    )


    // Headings 45 and 225 move the corners diagonally outward, north-east and south-west.
    val northEast = SphericalUtil.computeOffset(this.northEast, offsetNorth, 45.0)
    val southWest = SphericalUtil.computeOffset(this.southWest, offsetWest, 225.0)

    return MapUtils.MapBounds(
        southWest.latitude,
        southWest.longitude,
        northEast.latitude,
        northEast.longitude
    )
}

/**
 * The form the map renderer calls: forward is the top, where the message box lies over the map,
 * backward the bottom, row the left and side the right.
 */
@JvmName("increaseSizeByDirection")
fun increaseSize(
    mapBounds: MapUtils.MapBounds,
    rowPercent: Int,
    forwardPercent: Int,
    backwardPercent: Int,
    sidePercent: Int
): MapUtils.MapBounds = mapBounds.increaseSize(rowPercent, forwardPercent, sidePercent, backwardPercent)
