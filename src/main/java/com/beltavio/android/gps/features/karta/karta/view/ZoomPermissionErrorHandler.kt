/*
 * Error callback that logs one fixed message through SLog, whatever Throwable it receives.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.beltavio.android.network.log.SLog

object ZoomPermissionErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        SLog.e("failed to request permission for user zoom")
    }
}
