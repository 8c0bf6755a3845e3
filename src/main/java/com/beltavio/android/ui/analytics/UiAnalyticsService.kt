package com.beltavio.android.ui.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.beltavio.android.commons.analytics.BeltavioAnalyticsService
import com.beltavio.android.commons.util.LibApp
import kotlin.jvm.JvmStatic

open class UiAnalyticsService(firebaseAnalytics: FirebaseAnalytics) : BeltavioAnalyticsService(firebaseAnalytics) {

    /**
     * Uses the shared LastScreenCacheImpl, so duplicate suppression spans all services.
     */
    open val screenAnalytics = ScreenAnalytics(firebaseAnalytics, LastScreenCacheImpl)

    companion object {

        // Built on the first getInstance() call, so LibApp must be initialised before then.
        private val analytics by lazy {
            UiAnalyticsService(
                LibApp.getInstance().analyticsProviderModule.firebaseAnalytics
            )
        }

        @JvmStatic
        fun getInstance() = analytics
    }
}
