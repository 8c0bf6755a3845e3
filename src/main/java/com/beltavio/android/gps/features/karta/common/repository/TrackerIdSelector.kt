/*
 * Returns a tracker's id, for use as a key when grouping trackers.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker

private object TrackerIdSelector : (KartaTracker) -> Long {
    override fun invoke(tracker: KartaTracker) = tracker.id
}
