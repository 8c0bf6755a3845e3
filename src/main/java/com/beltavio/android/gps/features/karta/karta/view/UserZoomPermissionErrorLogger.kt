/*
 * Logs one fixed error line through SLog.e for any throwable passed in, without that throwable's
 * message or stack trace.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.beltavio.android.network.log.SLog

internal object UserZoomPermissionErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        SLog.e("failed to request permissions for user zoom")
    }
}
