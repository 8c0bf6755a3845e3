/*
 * Outcome of a single BLE command: success keeps execution time and failure keeps the throwable,
 * and saveCommandStates reports either one except firmware and battery reads.
 */
package com.beltavio.android.gps.features.ble.stats

import com.beltavio.android.gps.features.ble.module.command.BleCommand

sealed class BleCommandStats {
    abstract val macAddress: String
    abstract val command: BleCommand<*>
    abstract val firmware: String?

    class Success(
        override val macAddress: String,
        override val command: BleCommand<*>,
        override val firmware: String?,
        val executionTime: Long
    ) : BleCommandStats()

    class Failure(
        override val macAddress: String,
        override val command: BleCommand<*>,
        override val firmware: String?,
        val error: Throwable
    ) : BleCommandStats()

}
