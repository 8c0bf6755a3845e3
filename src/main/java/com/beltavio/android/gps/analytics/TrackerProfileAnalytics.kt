/*
 * Logs the user's answer to the upgrade question under the "trackerprofile" category, building
 * actions such as "upgradequestion_okclicked" from a fixed prefix and passing them unchanged
 * through log to the handler.
 */
package com.beltavio.android.gps.analytics

import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

class TrackerProfileAnalytics(tracker: Tracker, firebaseAnalytics: FirebaseAnalytics) {

    private val analytics = AnalyticsHandler(tracker, firebaseAnalytics)

    private fun log(action: String) {
        analytics.send(CATEGORY, action)
    }

    fun logUpgradeQuestionOkClicked() {
        log("${UPGRADE_QUESTION_ACTION_PREFIX}_okclicked")
    }

    fun logUpgradeQuestionLaterClicked() {
        log("${UPGRADE_QUESTION_ACTION_PREFIX}_laterclicked")
    }

    companion object {
        const val CATEGORY = "trackerprofile"
        const val UPGRADE_QUESTION_ACTION_PREFIX = "upgradequestion"
    }
}
