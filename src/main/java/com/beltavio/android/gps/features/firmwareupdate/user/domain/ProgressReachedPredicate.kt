/*
 * Tells when progress is done: the instance checks reaching its step's upper bound, the companion
 * checks an Int reaching 100.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import io.reactivex.functions.Predicate

class ProgressReachedPredicate(private val percentages: FirmwareUpdatePresenter.StepPercentage): Predicate<Double> {
    override fun test(t: Double): Boolean = t >= percentages.to

    companion object : Predicate<Int> {
        override fun test(t: Int): Boolean = t >= 100
    }
}
