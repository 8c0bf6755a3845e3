/*
 * Sends activity-tab events under one category through an AnalyticsHandler built from the two
 * analytics clients, either of which may be null.
 */
package com.beltavio.android.gps.analytics

import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate

/**
 * Events of the activity tab; the aggregation change sends the old and the new aggregate.
 */
class ActivityStatsAnalytics(tracker: Tracker?, firebaseAnalytics: FirebaseAnalytics?) {

    private val analytics = AnalyticsHandler(tracker, firebaseAnalytics)

    fun activityTabClicked() {
        analytics.send(CATEGORY, "tab_click")
    }

    /**
     * The label joins both enum names in lower case, which Kotlin's lowercase() does independently
     * of the device locale; constants named DAY and WEEK would give day_week.
     */
    fun aggregationChange(from: ActivityAggregate, to: ActivityAggregate) {
        analytics.send(CATEGORY, "aggregation_change", "${from.name.lowercase()}_${to.name.lowercase()}")
    }

    companion object {
        const val CATEGORY = "Activity Tracking"
    }
}
