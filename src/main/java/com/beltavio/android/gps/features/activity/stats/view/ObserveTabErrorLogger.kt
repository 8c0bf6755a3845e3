/*
 * Error callback for tab observation that logs one fixed message; the Throwable's own details are
 * not logged.
 */
package com.beltavio.android.gps.features.activity.stats.view

import com.beltavio.android.network.log.SLog

object ObserveTabErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        SLog.e("Error observing tab")
    }
}
