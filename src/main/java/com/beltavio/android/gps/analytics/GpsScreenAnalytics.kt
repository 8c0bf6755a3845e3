/*
 * Adds the app's own screens to the ScreenAnalytics base, which gets the Firebase client and the
 * LastScreenCache. Each GpsScreen entry pairs a fixed identifier with a feature and a screen taken
 * from the app's feature and screen enums.
 */
package com.beltavio.android.gps.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.beltavio.android.commons.analytics.AnalyticsIdentifier
import com.beltavio.android.commons.analytics.ProvidesAnalyticsFeature
import com.beltavio.android.commons.analytics.ProvidesAnalyticsScreen
import com.beltavio.android.gps.analytics.common.GpsAnalyticsFeature
import com.beltavio.android.gps.analytics.common.GpsAnalyticsScreen
import com.beltavio.android.ui.analytics.LastScreenCache
import com.beltavio.android.ui.analytics.ScreenAnalytics

/**
 * Screen analytics of the gps app: the ui screens plus the app's own [GpsScreen]s.
 */
class GpsScreenAnalytics(
    firebaseAnalytics: FirebaseAnalytics,
    lastScreenCache: LastScreenCache
) : ScreenAnalytics(firebaseAnalytics, lastScreenCache) {

    /**
     * featureProvider and screenProvider are plain constructor parameters, not properties; an
     * entry keeps only the two values read from them.
     */
    enum class GpsScreen(
        override val identifier: AnalyticsIdentifier,
        featureProvider: ProvidesAnalyticsFeature,
        screenProvider: ProvidesAnalyticsScreen
    ) : Screen {

        ACTIVITY(
            AnalyticsIdentifier("SS_Activity"),
            GpsAnalyticsFeature.ACTIVITY_TRACKING,
            GpsAnalyticsScreen.ACTIVITY
        ),
        LEADERBOARD(
            AnalyticsIdentifier("SS_Leaderboard"),
            GpsAnalyticsFeature.COMPETITIVE_RANKING,
            GpsAnalyticsScreen.LEADERBOARD
        ),
        RECORDS(
            AnalyticsIdentifier("SS_Records"),
            GpsAnalyticsFeature.ACTIVITY_RECORDS,
            GpsAnalyticsScreen.RECORDS
        ),
        REFERRAL(
            AnalyticsIdentifier("SS_Refer_Friends"),
            GpsAnalyticsFeature.REFERRAL,
            GpsAnalyticsScreen.REFERRAL
        ),
        /**
         * Uses the same feature as REFERRAL, so the two entries differ only in identifier and
         * screen.
         */
        SUCCESSFUL_REFERRAL(
            AnalyticsIdentifier("SS_Successful_Referrals"),
            GpsAnalyticsFeature.REFERRAL,
            GpsAnalyticsScreen.SUCCESSFUL_REFERRAL
        );

        /**
         * Read once as each entry is created; Kotlin runs these initialisers after the constructor
         * parameters are bound, so both providers are available here.
         */
        override val analyticsScreen = screenProvider.analyticsScreen
        override val analyticsFeature = featureProvider.analyticsFeature
    }
}
