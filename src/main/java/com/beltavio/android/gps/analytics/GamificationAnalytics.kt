/*
 * Records leaderboard and records clicks under the "Activity Gamification" category. Each event is
 * a fixed action string with no label.
 */
package com.beltavio.android.gps.analytics

import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

class GamificationAnalytics(tracker: Tracker, firebaseAnalytics: FirebaseAnalytics) {
    private val analytics = AnalyticsHandler(tracker, firebaseAnalytics)

    fun leaderboardClicked() {
        analytics.send(CATEGORY, "leaderboard_click")
    }

    fun recordsClicked() {
        analytics.send(CATEGORY, "records_click")
    }

    companion object {
        const val CATEGORY = "Activity Gamification"
    }
}
