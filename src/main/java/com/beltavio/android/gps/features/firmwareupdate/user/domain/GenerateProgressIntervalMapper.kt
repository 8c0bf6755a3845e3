/*
 * Scales an interval tick count by processingUpdateFrequency, so tick 3 gives three times that
 * frequency.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import io.reactivex.functions.Function

object GenerateProgressIntervalMapper: Function<Long, Long> {
    override fun apply(t: Long): Long = t * FirmwareUpdatePresenter.processingUpdateFrequency
}
