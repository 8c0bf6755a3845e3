/*
 * Records feature-help events under the "featurehelp" category, with no label. The action string
 * is built from a short key per FeatureHelpType plus a suffix, so each feature gets its own click
 * and played actions.
 */
package com.beltavio.android.gps.analytics

import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType

class FeatureHelpAnalytics(
    tracker: Tracker,
    firebaseAnalytics: FirebaseAnalytics
) {

    private val analytics = AnalyticsHandler(tracker, firebaseAnalytics)

    fun showOverview() {
        sendEvent("overview_shown")
    }

    fun clickFeature(type: FeatureHelpType) {
        // For example, GEOFENCE produces the action "geofence_click".
        sendEvent("${getAnalyticsKey(type)}_click")
    }

    fun featurePlayed(type: FeatureHelpType) {
        sendEvent("${getAnalyticsKey(type)}_played")
    }

    private fun sendEvent(action: String) {
        analytics.send(CATEGORY, action)
    }

    /**
     * Exhaustive over the enum, so a new FeatureHelpType fails to compile until it has a key. The
     * key is the prefix of both "_click" and "_played" actions.
     */
    private fun getAnalyticsKey(analyticsKey: FeatureHelpType): String = when (analyticsKey) {
        FeatureHelpType.GEOFENCE -> "geofence"
        FeatureHelpType.LOCATION_HISTORY -> "history"
        FeatureHelpType.ACTIVITY_MONITORING -> "activity"
        FeatureHelpType.SHARING -> "sharing"
        FeatureHelpType.LIVE_TRACKING -> "live"
        FeatureHelpType.LIGHT -> "light"
        FeatureHelpType.SOUND -> "sound"
    }

    companion object {
        const val CATEGORY = "featurehelp"
    }
}
