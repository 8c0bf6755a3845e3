/*
 * An RxJava error consumer that logs any Throwable raised while observing name updates, passing it
 * to logError with the SLog companion.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.network.log.SLog
import io.reactivex.functions.Consumer
import obfuscated.logError

internal object UserNameErrorLogger : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        logError("Error observing name updates: ", throwable, SLog.Companion)
    }
}
