/*
 * Wraps a KartaTracker in a TrackerCache Change.Removal, as a stateless function object usable
 * wherever a (KartaTracker) -> Change.Removal is expected.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker

private object RemovalChangeFactory : (KartaTracker) -> KartaCommon.TrackerCache.Change.Removal {
    override fun invoke(tracker: KartaTracker) = KartaCommon.TrackerCache.Change.Removal(tracker)
}
