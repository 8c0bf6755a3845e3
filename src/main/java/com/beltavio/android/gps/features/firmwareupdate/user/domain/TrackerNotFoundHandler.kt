/*
 * Logs a TRACKER_NOT_FOUND_TIMEOUT warning through the callable's presenter analytics for any
 * error it receives; it changes no state and does not rethrow.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.firmwareupdate.user.analytics.FirmwareUpdateAnalytics

import io.reactivex.functions.Consumer

class TrackerNotFoundHandler(
    private val callable: UpdateFirmwareCallable
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        callable.presenter.apply {
            analytics.logWarning(FirmwareUpdateAnalytics.WarningType.TRACKER_NOT_FOUND_TIMEOUT)
        }
    }
}
