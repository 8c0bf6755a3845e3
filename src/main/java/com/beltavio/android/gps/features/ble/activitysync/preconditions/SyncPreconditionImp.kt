/*
 * Decides whether activity sync may run for a tracker by querying the local database for
 * live-tracking state and subscription status, then reports the blocking reasons. Both queries run
 * on every call.
 */
package com.beltavio.android.gps.features.ble.activitysync.preconditions

import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.getStringOrEmpty
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.gps.features.ble.activitysync.preconditions.SyncPrecondition.NoSyncReason
import org.intellij.lang.annotations.Language

class SyncPreconditionImp : SyncPrecondition {

    companion object {
        /**
         * The WHERE test on tracker.hw_id discards rows with no matching tracker, so such trackers
         * read as not live tracking.
         */
        @Language("TEXT")
        const val QUERY_LIVE_TRACKING_ACTIVE =
            """SELECT tracker_command_state_live.active FROM tracker_command_state_live
LEFT JOIN tracker ON tracker_command_state_live.parentid = tracker._id
WHERE tracker.hw_id = ?
LIMIT 1"""

        /**
         * Binds the same hwId value that the live-tracking query uses.
         */
        @Language("TEXT")
        const val QUERY_SUBSCRIPTION_ACTIVE =
            """SELECT subscription.status FROM subscription
WHERE subscription.tracker_id = ?
LIMIT 1"""
    }

    private fun isLiveTrackingActive(hwid: String): Boolean {
        val query = SqlBriteDatabase.database.query(QUERY_LIVE_TRACKING_ACTIVE, hwid)

        // No row means live tracking is not active
        return query.mapToOne({ false }, { cursor -> cursor.getBoolean("active") })
    }

    /**
     * Only the exact status string ACTIVE counts as active.
     */
    private fun isSubscriptionActive(hwid: String): Boolean {
        val query = SqlBriteDatabase.database.query(QUERY_SUBSCRIPTION_ACTIVE, hwid)

        // No row is treated as an active subscription
        return query.mapToOne(
            { true },
            { cursor -> cursor.getStringOrEmpty("status") == "ACTIVE" }
        )
    }


    /**
     * Pairs each reason with whether it applies and keeps the reasons that do, in declaration
     * order. For example, live tracking on with status EXPIRED yields [LIVE_TRACKING_ACTIVE,
     * NO_ACTIVE_SUBSCRIPTION].
     */
    override fun getSyncFailures(hwId: String) = listOf(
        NoSyncReason.LIVE_TRACKING_ACTIVE to isLiveTrackingActive(hwId),
        NoSyncReason.NO_ACTIVE_SUBSCRIPTION to !isSubscriptionActive(hwId)
    ).filter {
        it.second
    }.map {
        it.first
    }
}
