/*
 * Error callback that logs a fixed message through SLog.e when requesting storage permission
 * fails.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.network.log.SLog

private object StoragePermissionErrorHandler : ((Throwable) -> Unit) {
    override fun invoke(error: Throwable) = SLog.e("Error requesting storage permission")
}
