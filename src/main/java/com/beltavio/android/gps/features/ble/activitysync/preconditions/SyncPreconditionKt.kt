/*
 * Logs sync-blocking reasons at info level as one message, one reason per line under a header.
 */
@file:JvmName("SyncPreconditionKt")

package com.beltavio.android.gps.features.ble.activitysync.preconditions

import com.beltavio.android.network.log.SLog

fun List<SyncPrecondition.NoSyncReason>.log() {
    // An empty list still logs the header line alone.
    SLog.i(
        joinToString(
            separator = "\n",
            prefix = "Failures:\n",
            transform = { it.message }
        )
    )
}
