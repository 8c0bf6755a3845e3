/*
 * Logs a fixed error message when observing the records tooltip fails.
 */
package com.beltavio.android.gps.features.activity.stats.domain

import com.beltavio.android.network.log.SLog

object RecordsTooltipErrorHandler : Function1<Throwable, Unit> {

    override fun invoke(it: Throwable) {
        SLog.e("Error observing records tooltip")
    }
}
