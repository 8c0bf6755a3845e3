/*
 * Builds the live-position record a tracker should have after its current location is appended.
 * The tracker is fixed at construction; invoke copies its coordinate, position time and sensor
 * into a new BeltavioLocation. That point is then added to both the raw and optimized lists,
 * unless an equal point already exists.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.BeltavioLocation

private class AppendCurrentLocationToLivePositions(private val oldTracker: KartaTracker) :
    () -> KartaTracker.LivePosition {
    override fun invoke(): KartaTracker.LivePosition {
        return if (oldTracker.location != null) {
            val newPosition = BeltavioLocation(
                oldTracker.location!!.coordinate,
                oldTracker.location!!.positionTime,
                oldTracker.location!!.sensor
            )
            // The duplicate check looks only at the raw list, so an equal point returns the
            // existing LivePosition unchanged and neither list grows.
            if (oldTracker.livePositions.livePositions.contains(newPosition)) {
                oldTracker.livePositions
            } else {
                // Both lists are copied before adding, so the old tracker's lists stay as they
                // were; a raw list of 3 and an optimized list of 2 become 4 and 3.
                val unoptimizedList = oldTracker.livePositions.livePositions.toMutableList()
                unoptimizedList.add(newPosition)
                val optimizedList = oldTracker.livePositions.optimizedLocation.toMutableList()
                optimizedList.add(newPosition)

                oldTracker.livePositions.copy(
                    livePositions = unoptimizedList,
                    optimizedLocation = optimizedList)
            }
        } else {
            // A tracker without a location resets to noLivePositions instead of keeping its
            // earlier trail.
            KartaTracker.LivePosition.noLivePositions
        }
    }
}
