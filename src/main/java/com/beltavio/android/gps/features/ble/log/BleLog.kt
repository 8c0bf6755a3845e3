/*
 * Defines a logging contract for Bluetooth features in which both base methods do nothing by
 * default, so an implementation overrides only what it needs. The firmware-update helpers add a
 * fixed "firmware_update" prefix and send each step to logMessage, or to logError for failures.
 * noOp keeps the silent defaults, while server sends every line to SLog at info or error level
 * with a "[BleLog]" prefix.
 */
package com.beltavio.android.gps.features.ble.log

import com.beltavio.android.network.log.SLog

interface BleLog {
    fun logMessage(message: String) {}
    fun logError(error: String) {}

    // Steps of a firmware update, written through logMessage and logError.
    fun updateFirmwareState(message: String) = logMessage("firmware_update state: $message")
    fun updateFirmwareDebug(message: String) = logMessage("firmware_update: $message")
    fun updateFirmwareDownloadSuccess() = logMessage("firmware_update: download succeeded")
    /**
     * The throwable is put into the text through its toString, not its stack trace.
     */
    fun updateFirmwareDownloadError(throwable: Throwable) = logError("firmware_update: download failed: $throwable")
    fun updateFirmwareConnectSuccess() = logMessage("firmware_update: connected")
    fun updateFirmwareConnectError(throwable: Throwable) = logError("firmware_update: connecting failed: $throwable")
    fun updateFirmwareFlashSuccess() = logMessage("firmware_update: flashing succeeded")
    fun updateFirmwareFlashError() = logError("firmware_update: flashing failed")
    fun updateFirmwareProcessingFirmwareSuccess() = logMessage("firmware_update: processing succeeded")

    companion object {
        val noOp: BleLog = object : BleLog {
            // Delegating to super runs the empty interface default, so nothing is logged.
            override fun logMessage(message: String) = super.logMessage(message)
            override fun logError(error: String) = super.logError(error)
        }

        val server: BleLog = object : BleLog {
            override fun logMessage(message: String) = SLog.i("[BleLog] $message")

            override fun logError(error: String) = SLog.e("[BleLog] $error")
        }
    }
}
