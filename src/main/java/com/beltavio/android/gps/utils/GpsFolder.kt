/*
 * Extends the shared folder layout by overriding logs with a subclass that adds a ble directory in
 * internal storage.
 */
package com.beltavio.android.gps.utils

import com.beltavio.android.utils.io.BeltavioFolder
import java.io.File

object GpsFolder : BeltavioFolder() {
    class GpsLogs : Logs() {
        /**
         * Path segments below internal storage: BeltavioResources/logs/ble.
         */
        val ble: File by internalDirectory("BeltavioResources", "logs", "ble")
    }

    override val logs: GpsLogs = GpsLogs()
}
