package com.beltavio.android.gps.features.firmwareupdate.user.domain

import io.reactivex.functions.Predicate

/**
 * Passes at 100 or above, so an overshoot also counts as done.
 */
object ProgressReachedPredicate : Predicate<Int> {
    override fun test(t: Int): Boolean = t >= 100
}
