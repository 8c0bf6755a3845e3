/*
 * Logs an error through SLog.e with the throwable's message and then prints its stack trace; a
 * null message shows up in the logged text as "null".
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.beltavio.android.network.log.SLog

internal object MessageBoxObserveErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        SLog.e("Error while observing y-position of the message box: ${throwable.message}")
        throwable.printStackTrace()
    }
}
