/*
 * Lambda that maps a sync-status map and the active tracker to the tracker's syncing flag, or to
 * null when the tracker doesn't qualify.
 */
package com.beltavio.android.gps.features.activity.stats.domain

import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.activity.stats.ActivityStats

internal val syncingTrackerFilter = { pair: Pair<Map<String, ActivitySyncTracking.SyncStatus>, ActivityStats.ActiveTracker> ->
    val states = pair.first
    val tracker = pair.second
    when {
        // Requires activity tracking support, a pet and a subscription that is not Expired; a
        // tracker whose hardware id is missing from the map counts as not syncing.
        tracker.isActivityTrackingSupported && tracker.pet != null &&
                tracker.subscription !is Subscription.SubscriptionStatus.Expired ->
            states[tracker.trackerHwId]?.isSyncing ?: false

        else -> null
    }
}
