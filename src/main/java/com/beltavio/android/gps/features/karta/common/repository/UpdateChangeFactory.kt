/*
 * Wraps a KartaTracker in a TrackerCache Change.Update, as a stateless function object usable
 * wherever a (KartaTracker) -> Change.Update is expected.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker

private object UpdateChangeFactory: (KartaTracker) -> KartaCommon.TrackerCache.Change.Update {
    override fun invoke(tracker: KartaTracker) = KartaCommon.TrackerCache.Change.Update(tracker)
}
