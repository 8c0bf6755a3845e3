/*
 * Reports map-related user actions as analytics events under the single category "mapsettings",
 * grouped into three screen helper objects exposed as properties. Each helper method passes its
 * screen name and a fixed action word to the shared sendEvent. sendEvent joins them with an
 * underscore and hands the result to one AnalyticsHandler built from the given Tracker and
 * FirebaseAnalytics. The helpers are inner classes, so they reach that handler through the
 * enclosing instance, and every event from one MapSettingsAnalytics goes through the same handler.
 */
package com.beltavio.android.gps.analytics

import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

class MapSettingsAnalytics(
        tracker: Tracker, firebaseAnalytics: FirebaseAnalytics) {

    /**
     * Created once per instance and used by all three helper objects through sendEvent.
     */
    private val analytics = AnalyticsHandler(tracker, firebaseAnalytics)
    val mapView = MapView()
    val historyView = HistoryView()
    val mapSettings = MapSettings()

    /**
     * Builds the action as prefix, underscore and action, so ("history", "traceon") becomes
     * "history_traceon"; the category stays CATEGORY whatever the screen.
     */
    private fun sendEvent(actionPrefix: String, action: String) {
        analytics.send(CATEGORY, "${actionPrefix}_${action}")
    }

    /**
     * Helper for the map view; its screenName becomes the action prefix, so the one event it sends
     * is "mapview_opensettings".
     */
    inner class MapView {
        val screenName = "mapview"

        fun openMapSettings() {
            sendEvent(screenName, "opensettings")    // mapview_opensettings
        }
    }

    inner class HistoryView {
        val screenName = "history"

        fun traceOff() {
            sendEvent(screenName, "traceoff")    // history_traceoff
        }

        fun traceOn() {
            sendEvent(screenName, "traceon")    // history_traceon
        }

        fun heatmapOff() {
            sendEvent(screenName, "heatmapoff") // history_heatmapoff

        }

        fun heatmapOn() {
            sendEvent(screenName, "heatmapon")  // history_heatmapon
        }
    }

    inner class MapSettings {
        /**
         * Prefix for every event in this helper; it equals CATEGORY, so these events carry
         * category "mapsettings" and actions starting with "mapsettings_".
         */
        val screeName = "mapsettings"

        fun enableStandardMap() {
            sendEvent(screeName, "mapstandard") // mapsettings_mapstandard
        }

        fun enableHybridMap() {
            sendEvent(screeName, "maphybrid")   // mapsettings_maphybrid
        }

        fun enableOsmMap() {
            sendEvent(screeName, "maposm")  // mapsettings_maposm
        }

        fun geofenceOn() {
            sendEvent(screeName, "geofenceon")  // mapsettings_geofenceon
        }

        fun geofenceOff() {
            sendEvent(screeName, "geofenceoff") // mapsettings_geofenceoff
        }

        fun accuracyOn() {
            sendEvent(screeName, "accuracyon")  // mapsettings_accuracyon
        }

        fun accuracyOff() {
            sendEvent(screeName, "accuracyoff") // mapsettings_accuracyoff
        }

        fun compassOn() {
            sendEvent(screeName, "compasson") // mapsettings_compasson
        }

        fun compassOff() {
            sendEvent(screeName, "compassoff") // mapsettings_compassoff
        }

        fun altitudeOn() {
            sendEvent(screeName, "altitudeon")  // mapsettings_altitudeon
        }

        fun altitudeOff() {
            sendEvent(screeName, "altitudeoff")  // mapsettings_altitudeoff
        }

        fun speedOn() {
            sendEvent(screeName, "speedon")  // mapsettings_speedon
        }

        fun speedOff() {
            sendEvent(screeName, "speedoff") // mapsettings_speedoff
        }

        fun clickSpeedWithBasic() {
            sendEvent(screeName, "clickspeedwithbasic") // mapsettings_clickspeedwithbasic
        }

        fun clickAltitudeWithBasic() {
            sendEvent(screeName, "clickaltitudewithbasic") // mapsettings_clickaltitudewithbasic
        }

        fun showSensorWarningCompass() {
            sendEvent(screeName, "showsensorwarningcompass") // mapsettings_showsensorwarningcompass
        }

        fun augmenteRealityOn() {
            sendEvent(screeName, "augmenterealityon") // mapsettings_augmenterealityon
        }

        fun augmenteRealityOff() {
            sendEvent(screeName, "augmenterealityoff")
        }

        fun showSensorWarningAugmentedReality() {
            sendEvent(screeName, "showsensorwarningaugmentedreality")
        }
    }

    companion object {
        /**
         * One category shared by all three screens; the screens differ only in the action prefix.
         */
        const val CATEGORY = "mapsettings"
    }
}
