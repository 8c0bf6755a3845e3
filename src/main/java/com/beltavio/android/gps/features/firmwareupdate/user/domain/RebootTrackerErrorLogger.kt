/*
 * Logs each received throwable at info level under a BleLog prefix; a null prints as null and
 * nothing is rethrown.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.network.log.SLog
import io.reactivex.functions.Consumer

object RebootTrackerErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        SLog.i("[BleLog]: reboot tracker do on error  $t")
    }
}
