/*
 * Puts back the location held by an in-progress live reload, keeping every other tracker field as
 * it was.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker

private class CancelLiveReloadTransform(private val liveReload: KartaCommonTrackerCache.LiveReload) : (KartaTracker) -> KartaTracker {
    override fun invoke(oldTracker: KartaTracker): KartaTracker {
        // liveReload must be LiveReload.InProgress; any other subtype makes this cast throw
        // ClassCastException.
        val location = (liveReload as KartaCommonTrackerCache.LiveReload.InProgress).location
        return oldTracker.copy(location = location)
    }
}
