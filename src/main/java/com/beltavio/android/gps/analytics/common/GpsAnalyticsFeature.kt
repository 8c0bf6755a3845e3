/*
 * Declares the analytics feature names for the GPS area, each constant wrapping its string in an
 * AnalyticsFeature.
 */
package com.beltavio.android.gps.analytics.common

import com.beltavio.android.commons.analytics.AnalyticsFeature
import com.beltavio.android.commons.analytics.ProvidesAnalyticsFeature

enum class GpsAnalyticsFeature(value: String) : ProvidesAnalyticsFeature {
    ACTIVITY_TRACKING("Activity_Tracking"),
    COMPETITIVE_RANKING("Competitive_Ranking"),
    ACTIVITY_RECORDS("Personal_Activity_Records"),
    REFERRAL("Refer_A_Friend");

    /**
     * Built once per constant from the constructor string, which is not kept as a property.
     */
    override val analyticsFeature: AnalyticsFeature = AnalyticsFeature(value)
}
