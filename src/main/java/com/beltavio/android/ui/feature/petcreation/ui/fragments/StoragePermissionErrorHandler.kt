/*
 * Handles a failed storage permission request by passing the throwable to logError with a fixed
 * message and SLog.Companion.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.network.log.SLog
import obfuscated.logError

object StoragePermissionErrorHandler : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        logError("failed to request storage permission: ", throwable, SLog.Companion)
    }
}
