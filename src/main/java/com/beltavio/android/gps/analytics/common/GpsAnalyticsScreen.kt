/*
 * Declares the analytics screen names for the GPS area, each constant wrapping its string in an
 * AnalyticsScreen.
 */
package com.beltavio.android.gps.analytics.common

import com.beltavio.android.commons.analytics.AnalyticsScreen
import com.beltavio.android.commons.analytics.ProvidesAnalyticsScreen

enum class GpsAnalyticsScreen(value: String) : ProvidesAnalyticsScreen {
    ACTIVITY("Activity"),
    LEADERBOARD("Leaderboard"),
    RECORDS("Records"),
    SUCCESSFUL_REFERRAL("Successful_Referrals"),
    REFERRAL("Refer_Friends");

    /**
     * The constructor string lives on only inside this wrapper.
     */
    override val analyticsScreen: AnalyticsScreen = AnalyticsScreen(value)
}
