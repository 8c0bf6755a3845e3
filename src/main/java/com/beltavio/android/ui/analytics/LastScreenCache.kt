package com.beltavio.android.ui.analytics

import com.beltavio.android.commons.analytics.AnalyticsIdentifier

/**
 * Identifier of the most recently logged screen, null until one is logged.
 */
interface LastScreenCache {
    var lastScreenIdentifier: AnalyticsIdentifier?
}
