/*
 * Error callback that logs a fixed message through SLog.e when observing the snackbar height
 * fails.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.network.log.SLog

private object SnackbarObserveErrorHandler : ((Throwable) -> Unit) {
        override fun invoke(error: Throwable): Unit = SLog.e("Error observing snackbar height")
    }
