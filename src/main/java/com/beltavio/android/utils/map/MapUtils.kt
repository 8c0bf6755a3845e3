package com.beltavio.android.utils.map

import kotlin.math.max
import kotlin.math.min

/**
 * MapUtils class provides utility functions for calculating map bounds based on specified positions.
 *
 * This class contains two functions: [getBoundsForPosition] and [getBoundsIncludingPosition] each performing
 * a different operation on the map bounds.
 */
open class MapUtils {

    /**
     * BoundLocation class is a simple data holder class storing geographic coordinates, latitude and longitude.
     *
     * @param latitude The latitude of a location on a map.
     * @param longitude The longitude of a location on a map.
     */
    class BoundLocation(val latitude: Double, val longitude: Double)

    /**
     * MapBounds class is a simple data holder class storing geographic bounds of a map.
     *
     * @param southWestLatitude The latitude of the southwest corner of the map bounds.
     * @param southWestLongitude The longitude of the southwest corner of the map bounds.
     * @param northEastLatitude The latitude of the northeast corner of the map bounds.
     * @param northEastLongitude The longitude of the northeast corner of the map bounds.
     */
    data class MapBounds(
        val southWestLatitude: Double,
        val southWestLongitude: Double,
        val northEastLatitude: Double,
        val northEastLongitude: Double
    ) {
        /**
         * An empty companion lets other code add extension functions callable as
         * MapBounds.something.
         */
        companion object
    }

    /**
     * Both functions only widen bounds by taking min and max of each corner. In
     * getBoundsIncludingPosition a null bounds falls back to the opposite extremes (90/180
     * south-west, -90/-180 north-east), so for valid coordinates min and max pick the given
     * position. E.g. null with (48.3, 14.3) gives (48.3, 14.3, 48.3, 14.3); adding (47.0, 16.0)
     * then gives (47.0, 14.3, 48.3, 16.0).
     */
    companion object {
        /**
         * Transfers a list of BoundLocation objects into a MapBounds object.
         *
         * @param locations List of BoundLocation objects.
         * @return MapBounds representing the overall geographic extents of the positions included in the original list,
         * or null if the list is empty.
         */
        fun getBoundsForPosition(locations: List<BoundLocation>): MapBounds? = locations.map {
            // Each location becomes a zero-size box; folding from null returns null for an empty
            // list and that one box for a single location.
            MapBounds(it.latitude, it.longitude, it.latitude, it.longitude)
        }.fold(null as MapBounds?) { overallBounds, thisBounds ->
            if (overallBounds == null) thisBounds
            else MapBounds(
                min(overallBounds.southWestLatitude, thisBounds.southWestLatitude),
                min(overallBounds.southWestLongitude, thisBounds.southWestLongitude),
                max(overallBounds.northEastLatitude, thisBounds.northEastLatitude),
                max(overallBounds.northEastLongitude, thisBounds.northEastLongitude)
            )
        }

        /**
         * getBoundsIncludingPosition calculates a new MapBounds object based on the initial MapBounds object and a specified position.
         * The initial bounds object can be null, in which case the result covers only the specified position.
         *
         * @param bounds Optional initial MapBounds object, can be null.
         * @param latitude Latitude to be considered while calculating the new MapBounds object.
         * @param longitude Longitude to be considered while calculating the new MapBounds object.
         *
         * @return New MapBounds object that includes the location specified by latitude and longitude.
         */
        @JvmStatic
        fun getBoundsIncludingPosition(bounds: MapBounds?, latitude: Double, longitude: Double) =
            MapBounds(
                min(bounds?.southWestLatitude ?: 90.0, latitude),
                min(bounds?.southWestLongitude ?: 180.0, longitude),
                max(bounds?.northEastLatitude ?: -90.0, latitude),
                max(bounds?.northEastLongitude ?: -180.0, longitude)
            )
    }
}
