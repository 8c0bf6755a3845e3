/*
 * Hands errors from observing stats updates to logError with a message prefix and SLog.
 */
package com.beltavio.android.gps.features.activity.stats.domain

import com.beltavio.android.network.log.SLog
import obfuscated.logError

object StatsUpdatesErrorHandler : Function1<Throwable, Unit> {

    override fun invoke(it: Throwable) {
        logError("error observing stats updates: ", it, SLog)
    }
}
