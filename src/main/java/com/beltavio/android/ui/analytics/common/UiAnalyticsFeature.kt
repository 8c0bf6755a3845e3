package com.beltavio.android.ui.analytics.common

import com.beltavio.android.commons.analytics.AnalyticsFeature
import com.beltavio.android.commons.analytics.ProvidesAnalyticsFeature

/**
 * Each constant reports its string as the analytics feature name.
 */
enum class UiAnalyticsFeature(value: String) : ProvidesAnalyticsFeature {
    GENERAL_INFORMATION("General_Information");

    override val analyticsFeature: AnalyticsFeature = AnalyticsFeature(value)
}
