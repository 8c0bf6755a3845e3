/*
 * Outcome of one connection attempt: success keeps connect time and firmware, while failure keeps
 * every collected error, each sent as its own error entry.
 */
package com.beltavio.android.gps.features.ble.stats

sealed class BleConnectStats {
    abstract val macAddress: String
    abstract val deviceId: String

    class Success(
        val timeToConnect: Long,
        val firmware: String?,
        override val deviceId: String,
        override val macAddress: String
    ) : BleConnectStats()

    class Failure(
        val errors: List<Throwable>,
        override val deviceId: String,
        override val macAddress: String
    ) : BleConnectStats()
}
