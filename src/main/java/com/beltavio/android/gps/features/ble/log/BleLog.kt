package com.beltavio.android.gps.features.ble.log

import com.beltavio.android.network.log.SLog

interface BleLog {
    fun logMessage(message: String) {}
    fun logError(error: String) {}

    companion object {
        /**
         * Both methods fall back to the interface defaults, which do nothing.
         */
        val NoOp: BleLog = object : BleLog {
            override fun logMessage(message: String) = super.logMessage(message)
            override fun logError(error: String) = super.logError(error)
        }

        /**
         * Tags every entry with [BleLog] so it stands out in SLog output.
         */
        val Server: BleLog = object : BleLog {
            override fun logMessage(message: String) = SLog.i("[BleLog] $message")

            override fun logError(error: String) = SLog.e("[BleLog] $error")
        }
    }
}
