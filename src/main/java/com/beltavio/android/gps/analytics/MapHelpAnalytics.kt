/*
 * Records map help events under the "Map Explanation" category. Every event goes through sendEvent
 * with one of three actions: shown, opened or clicked. The label names the help page or the button
 * that was used.
 */
package com.beltavio.android.gps.analytics

import com.google.android.gms.analytics.Tracker

class MapHelpAnalytics(tracker: Tracker) {

    /**
     * Unlike the other analytics classes here, this one takes no FirebaseAnalytics and passes null
     * to the handler.
     */
    private val analytics = AnalyticsHandler(tracker, null)

    fun showTrackerStatusHelp() {
        sendEvent(SHOWN, "map_nav_name_and_tracker_status")
    }

    fun showLiveTrackingHelp() {
        sendEvent(SHOWN, "map_nav_live_tracking")
    }

    fun showHistoryHelp() {
        sendEvent(SHOWN, "map_nav_history")
    }

    fun showHeatmapHelp() {
        sendEvent(SHOWN, "map_nav_heatmap")
    }

    fun openMapHelpSettingsButton() {
        sendEvent(OPENED, "map_settings_button")
    }

    fun openMapHelpMapButton() {
        sendEvent(OPENED, "map_button")
    }

    fun onSkipOkClicked() {
        sendEvent(CLICKED, "map_nav_skip_with_back")
    }

    /**
     * For example, showHistoryHelp sends category "Map Explanation", action "shown", label
     * "map_nav_history".
     */
    private fun sendEvent(action: String, label: String) {
        analytics.send(CATEGORY, action, label)
    }

    companion object {
        const val CATEGORY = "Map Explanation"
        const val OPENED = "opened"
        const val CLICKED = "clicked"
        const val SHOWN = "shown"
    }
}
