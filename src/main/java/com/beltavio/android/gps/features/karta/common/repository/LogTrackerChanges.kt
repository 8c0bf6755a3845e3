/*
 * Forwards each tracker pair, whose first element may be null, to the cache's logChanges as its
 * previous and current tracker.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker

private class LogTrackerChanges(private val cache: KartaCommonTrackerCache) : (Pair<KartaTracker?, KartaTracker>) -> Unit {
    override fun invoke(pair: Pair<KartaTracker?, KartaTracker>) {
        cache.logChanges(pair.first, pair.second)
    }
}
