/*
 * Writes a list of failures to the info log as a header followed by one message per line.
 */
@file:JvmName("ScanPreconditionKt")

package com.beltavio.android.gps.features.ble.scanner.preconditions

import com.beltavio.android.network.log.SLog

/**
 * Logs that preconditions failed.
 */
fun List<ScanPrecondition.NoScanReason>.log() {
    this.joinToString(
        separator = "\n",
        prefix = "Failures:\n",
    ) { it.message }
        .let { SLog.i(it) }
}
