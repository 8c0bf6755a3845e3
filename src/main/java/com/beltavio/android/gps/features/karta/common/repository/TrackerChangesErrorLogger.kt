/*
 * Handles database tracker stream errors by writing a fixed error message to SLog.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.network.log.SLog

private object TrackerChangesErrorLogger: (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        SLog.e("Error observing db tracker")
    }
}
