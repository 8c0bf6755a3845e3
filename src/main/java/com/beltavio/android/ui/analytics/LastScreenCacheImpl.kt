package com.beltavio.android.ui.analytics

import com.beltavio.android.commons.analytics.AnalyticsIdentifier

/**
 * One process-wide instance, so every user shares the same last screen.
 */
object LastScreenCacheImpl : LastScreenCache {
    override var lastScreenIdentifier: AnalyticsIdentifier? = null
}
