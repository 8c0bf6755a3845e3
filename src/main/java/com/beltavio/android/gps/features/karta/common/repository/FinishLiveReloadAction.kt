/*
 * Ends a tracker's live reload by dropping its liveReloadMap entry, then setting the tracker's
 * location to the one saved in the reload.
 */
package com.beltavio.android.gps.features.karta.common.repository

private class FinishLiveReloadAction(
    private val cache: KartaCommonTrackerCache,
    private val trackerId: Long,
    private val liveReload: KartaCommonTrackerCache.LiveReload) :() -> Unit {
    override fun invoke() {
        cache.liveReloadMap.remove(trackerId)
        // The cast requires liveReload to be InProgress, otherwise it throws ClassCastException.
        cache.updateTrackerById(trackerId) { oldTracker ->
            oldTracker.copy(location = (liveReload as KartaCommonTrackerCache.LiveReload.InProgress).location)
        }
    }
}
