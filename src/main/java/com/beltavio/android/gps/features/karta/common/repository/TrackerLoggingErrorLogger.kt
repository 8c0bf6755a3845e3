/*
 * Logs errors from the tracker logging stream through logError with SLog.Companion.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.network.log.SLog

import obfuscated.logError

private object TrackerLoggingErrorLogger: (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        logError("Error observe logging: ", it, SLog.Companion)
    }
}
