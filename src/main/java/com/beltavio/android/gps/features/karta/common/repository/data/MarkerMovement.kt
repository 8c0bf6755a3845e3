/*
 * Describes how a tracker's map marker is to be updated: both cases carry position, id, accuracy,
 * display flags and a list of live positions, and AnimateLiveMarker adds an animation time, so a
 * consumer branches on the subtype to choose between a direct move and an animated one.
 */
package com.beltavio.android.gps.features.karta.common.repository.data

import com.google.android.gms.maps.model.LatLng

sealed class MarkerMovement {
    abstract val trackerPosition: LatLng
    abstract val trackerId: Long
    abstract val trackerAccuracy: Long
    abstract val isAccuracyShown: Boolean
    abstract val isSelected: Boolean
    abstract val livePositions: List<LatLng>

    /**
     * Carries the same fields as AnimateLiveMarker but no animation time, and its toString prints
     * livePositions in full.
     */
    data class MoveMarker(
            override val trackerPosition: LatLng,
            override val trackerId: Long,
            override val trackerAccuracy: Long,
            override val isAccuracyShown: Boolean,
            override val isSelected: Boolean,
            override val livePositions: List<LatLng>) : MarkerMovement() {

        override fun toString(): String {
            return "MoveMarker(trackerPosition=$trackerPosition, trackerId=$trackerId, trackerAccuracy=$trackerAccuracy, isAccuracyShown=$isAccuracyShown, isSelected=$isSelected, livePositions=$livePositions)"
        }
    }

    /**
     * Here livePositions comes before animationTime and isSelected last, unlike MoveMarker, so
     * positional construction must follow this order.
     */
    data class AnimateLiveMarker(
            override val trackerPosition: LatLng,
            override val trackerId: Long,
            override val trackerAccuracy: Long,
            override val isAccuracyShown: Boolean,
            override val livePositions: List<LatLng>,
            val animationTime: Long,
            override val isSelected: Boolean) : MarkerMovement() {

        /**
         * Unlike MoveMarker, only the first and last live position appear (null for an empty list)
         * instead of the whole list, under the key livePosition.
         */
        override fun toString(): String {
            return listOf("trackerId" to trackerId,
                          "trackerPosition" to trackerPosition,
                          "livePosition" to "from: ${livePositions.firstOrNull()} to ${livePositions.lastOrNull()}",
                          "trackerAccuracy" to trackerAccuracy,
                          "isAccuracyShown" to isAccuracyShown,
                          "animationTime" to animationTime,
                          "isSelected" to isSelected).joinToString(
                    prefix = "AnimateLiveMarker(",
                    postfix = ")",
                    separator = ", ", transform = { "${it.first}=${it.second}" })
        }
    }
}
