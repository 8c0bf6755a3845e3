/*
 * Records events for two live tracking dialogs: one about tracking that is about to expire and one
 * about tracking that has stopped. Each dialog has its own category. Dialog shows are sent without
 * a label, and button clicks share the "Button_clicked" action, with the button named in the
 * label.
 */
package com.beltavio.android.gps.analytics

import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

class ExtendLiveTrackingAnalytics(tracker: Tracker, firebaseAnalytics: FirebaseAnalytics) {
    private val analytics = AnalyticsHandler(tracker, firebaseAnalytics)

    fun extendLiveTrackingDialogOpened() {
        analytics.send(CATEGORY_EXPIRES_DIALOG, "Dialog_shown")
    }

    fun stopClicked() {
        analytics.send(CATEGORY_EXPIRES_DIALOG, "Button_clicked", "Stop_live_tracking")
    }

    fun continueClicked() {
        analytics.send(CATEGORY_EXPIRES_DIALOG, "Button_clicked", "Continue_live_tracking")
    }

    /**
     * Reported under the stop-dialog category, not the expires-dialog category.
     */
    fun okClicked() {
        analytics.send(CATEGORY_STOP_DIALOG, "Button_clicked", "ok")
    }
    fun stopDialogOpened() {
        analytics.send(CATEGORY_STOP_DIALOG, "Dialog_shown")
    }

    /**
     * One category per dialog keeps the expires and stopped events apart even though their actions
     * match.
     */
    companion object {
        const val CATEGORY_STOP_DIALOG = "LIVE_tracking_stopped_info"
        const val CATEGORY_EXPIRES_DIALOG = "LIVE_tracking_expires_info"
    }
}
