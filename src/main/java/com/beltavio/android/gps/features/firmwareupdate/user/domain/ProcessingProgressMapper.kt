/*
 * Expresses t as a percentage of processingDuration: half the duration gives 50.0, and values past
 * it exceed 100.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import io.reactivex.functions.Function

object ProcessingProgressMapper: Function<Long, Double> {
    override fun apply(t: Long): Double = (t / FirmwareUpdatePresenter.processingDuration.toDouble()) * 100f
}
