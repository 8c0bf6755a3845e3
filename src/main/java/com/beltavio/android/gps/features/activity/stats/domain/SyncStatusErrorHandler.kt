/*
 * Error callback that logs a fixed message and drops the throwable itself.
 */
package com.beltavio.android.gps.features.activity.stats.domain

import com.beltavio.android.network.log.SLog

internal val syncStatusErrorHandler: (Throwable) -> Unit = {
    SLog.e("Error observing sync status ")
}
