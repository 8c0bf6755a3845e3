/*
 * Ends a tracker's live reload by removing its liveReloadMap entry, then restoring the reload's
 * saved location and storing the supplied live positions on the tracker.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker

private class FinishLiveReloadWithPositionsAction(
    private val cache: KartaCommonTrackerCache,
    private val trackerId: Long,
    private val liveReload: KartaCommonTrackerCache.LiveReload,
    private val livePositions: KartaTracker.LivePosition) : () -> Unit {

    override fun invoke() {
        cache.liveReloadMap.remove(trackerId)
        // Positions are stored only when the tracker, as the cache holds it at update time, has
        // isLive set; otherwise they reset to noLivePositions. liveReload must be InProgress, or
        // the cast throws.
        cache.updateTrackerById(trackerId) { oldTracker ->
            oldTracker.copy(
                location = (liveReload as KartaCommonTrackerCache.LiveReload.InProgress).location,
                livePositions = if (oldTracker.liveTrackingInfo.isLive) livePositions
                                else KartaTracker.LivePosition.noLivePositions
            )
        }
    }
}
