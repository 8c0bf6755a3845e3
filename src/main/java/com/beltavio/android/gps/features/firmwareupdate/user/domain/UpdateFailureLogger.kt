/*
 * Records a failed firmware update to the presenter's analytics: update and mobile state as
 * FAILURE, the tracker type, and the whole seconds elapsed since a start time.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.firmwareupdate.user.analytics.FirmwareUpdateAnalytics
import java.util.concurrent.TimeUnit
import kotlin.jvm.functions.Function0

class UpdateFailureLogger(val outer: UpdateFirmwareAction, val updateStartTime: Long) :
    Function0<Unit> {
    override operator fun invoke() {
        outer.presenter.analytics.logUpdateState(FirmwareUpdateAnalytics.UpdateState.FAILURE)
        outer.presenter.analytics.logMobileState(FirmwareUpdateAnalytics.MobileState.FAILURE)
        outer.presenter.analytics.logTrackerFailure(outer.presenter.trackerInfo.trackerType)
        // updateStartTime must come from System.nanoTime; the difference is truncated, so 90.7
        // billion nanoseconds logs 90 seconds.
        outer.presenter.analytics.logFailureDuration(
            TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - updateStartTime)
        )
    }

    /**
     * Named alias for invoke, so callers can log without calling the object as a function.
     */
    fun logFailure() = invoke()
}

typealias UpdateFirmwareAction = UpdateFirmwareCallable

typealias UpdateFirmwareLogFailure = UpdateFailureLogger
