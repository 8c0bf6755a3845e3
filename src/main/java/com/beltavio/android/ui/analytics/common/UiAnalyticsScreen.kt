package com.beltavio.android.ui.analytics.common

import com.beltavio.android.commons.analytics.AnalyticsScreen
import com.beltavio.android.commons.analytics.ProvidesAnalyticsScreen

/**
 * Each constant reports its string as the analytics screen name.
 */
enum class UiAnalyticsScreen(value: String) : ProvidesAnalyticsScreen {
    ABOUT("About");

    override val analyticsScreen: AnalyticsScreen = AnalyticsScreen(value)
}
