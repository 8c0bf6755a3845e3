package com.beltavio.android.gps.features.firmwareupdate.user.domain

import io.reactivex.functions.Predicate

class ProgressReachedPredicate(private val percentages: FirmwareUpdatePresenter.StepPercentage): Predicate<Double> {
    /**
     * Inclusive, so a value equal to percentages.to counts as reached.
     */
    override fun test(t: Double): Boolean = t >= percentages.to
}
