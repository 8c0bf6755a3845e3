/*
 * Logs failures from the address-updates stream through logError with SLog.Companion, serving as
 * an RxJava error Consumer.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.network.log.SLog

import io.reactivex.functions.Consumer

import obfuscated.logError

private object AddressErrorConsumer: Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        logError("Error observing address updates: ", throwable, SLog.Companion)
    }
}
