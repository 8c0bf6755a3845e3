package com.beltavio.android.gps.analytics

import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Events that remind the user to activate a tracker, grouped by screen: the tracker link list,
 * the "turn on tracker" screen and the "tracker found" screen.
 */
class ActivationReminderAnalytics(tracker: Tracker?, firebaseAnalytics: FirebaseAnalytics?) {

    private val analytics = AnalyticsHandler(tracker, firebaseAnalytics)

    val trackerLink = TrackerLink()
    val turnOnTracker = TurnOnTracker()
    val trackerFound = TrackerFound()

    private fun log(screenName: String, action: String) {
        analytics.send(CATEGORY, "${screenName}_$action")
    }

    private fun log(screenName: String, action: String, label: String) {
        analytics.send(CATEGORY, "${screenName}_$action", label)
    }

    /** Where the activation reminder was opened from; sent as label. */
    enum class TriggerSource(val label: String) {
        ONBOARDING("onboarding"),
        TRACKER_LINK("trackerlink")
    }

    inner class TrackerLink {
        private val screenName = "trackerlink"

        fun trackerShown() = log(screenName, "notactivatedshown")
        fun trackerSelected() = log(screenName, "notactivatedclicked")
    }

    inner class TurnOnTracker {
        private val screenName = "turnontracker"

        fun shown(source: TriggerSource) = log(screenName, "shown", source.label)
    }

    inner class TrackerFound {
        private val screenName = "trackerfound"

        fun shown() = log(screenName, "shown")
        fun yes() = log(screenName, "yes")
        fun no() = log(screenName, "no")
    }

    companion object {
        const val CATEGORY = "activationreminder"
    }
}
