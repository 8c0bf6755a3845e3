/*
 * Maps elapsed time into a step's span: from 10, duration 2000, range 30 and t 1000 give 10 + 0.5
 * × 30 = 25.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import io.reactivex.functions.Function

class ProgressFromElapsed(private val percentages: FirmwareUpdatePresenter.StepPercentage,
                          private val durationInMs: Long,
                          private val percentageRange: Int): Function<Double, Double> {
    override fun apply(t: Double): Double = percentages.from + (t / durationInMs) * percentageRange
}
