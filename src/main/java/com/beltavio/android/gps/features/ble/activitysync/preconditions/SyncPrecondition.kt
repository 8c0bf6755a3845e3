/*
 * Defines a per-tracker check that lists every reason activity sync is blocked, each reason
 * carrying a readable message.
 */
package com.beltavio.android.gps.features.ble.activitysync.preconditions

interface SyncPrecondition {
    enum class NoSyncReason(val message: String) {
        LIVE_TRACKING_ACTIVE("Cannot sync. Live tracking is active"),
        NO_ACTIVE_SUBSCRIPTION("Cannot sync. Tracker has no active subscription")
    }

    /**
     * Returns an empty list when nothing blocks sync.
     */
    fun getSyncFailures(hwId: String): List<NoSyncReason>
}
