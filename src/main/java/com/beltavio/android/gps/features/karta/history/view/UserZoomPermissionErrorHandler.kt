/*
 * Throwable handler for a failed user zoom permission request that logs a fixed error message
 * through SLog.
 */
package com.beltavio.android.gps.features.karta.history.view

import com.beltavio.android.network.log.SLog
import kotlin.Unit
import kotlin.jvm.functions.Function1

object UserZoomPermissionErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        // The throwable itself is not passed to the log, so only this message is recorded.
        SLog.Companion.e("failed to request permissions for user zoom")
    }
}
