/*
 * Error callback that passes a message, the throwable and SLog to logError.
 */
package com.beltavio.android.gps.features.activity.stats.domain

import com.beltavio.android.network.log.SLog
import obfuscated.logError

internal val activePetErrorHandler: (Throwable) -> Unit = { error ->
    logError("Error observing active pet ", error, SLog)
}
