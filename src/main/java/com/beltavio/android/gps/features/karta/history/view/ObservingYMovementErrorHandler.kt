/*
 * One shared Throwable handler for failures while observing y movement, which hands the error to
 * logError with a fixed message prefix and SLog.Companion.
 */
package com.beltavio.android.gps.features.karta.history.view

import com.beltavio.android.network.log.SLog
import kotlin.Unit
import kotlin.jvm.functions.Function1
import obfuscated.logError

object ObservingYMovementErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        logError("Error observing y movement: ", it, SLog.Companion)
    }
}
