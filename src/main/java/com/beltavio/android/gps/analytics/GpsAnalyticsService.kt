/*
 * Builds the app's UI analytics service from a FirebaseAnalytics instance and replaces its screen
 * analytics with a GPS-specific one that shares the same Firebase instance.
 */
package com.beltavio.android.gps.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.beltavio.android.ui.analytics.LastScreenCacheImpl
import com.beltavio.android.ui.analytics.UiAnalyticsService

class GpsAnalyticsService(
    firebaseAnalytics: FirebaseAnalytics
) : UiAnalyticsService(firebaseAnalytics = firebaseAnalytics) {

    /**
     * Uses the LastScreenCacheImpl object as the last-screen cache.
     */
    override val screenAnalytics: GpsScreenAnalytics =
        GpsScreenAnalytics(
            firebaseAnalytics = firebaseAnalytics,
            lastScreenCache = LastScreenCacheImpl
        )
}
