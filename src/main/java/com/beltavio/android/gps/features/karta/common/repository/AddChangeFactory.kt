/*
 * Wraps a KartaTracker in a TrackerCache Change.Add, as a stateless function object usable
 * wherever a (KartaTracker) -> Change.Add is expected.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker

private object AddChangeFactory : (KartaTracker) -> KartaCommon.TrackerCache.Change.Add {
    override fun invoke(tracker: KartaTracker) = KartaCommon.TrackerCache.Change.Add(tracker)
}
