package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.network.log.SLog

import obfuscated.LogUtils

/**
 * Logs the error only; it is neither rethrown nor otherwise handled.
 */
private object TrackerLoggingErrorLogger: (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogUtils.logError("Error observe logging: ", it, SLog.Companion)
    }
}
