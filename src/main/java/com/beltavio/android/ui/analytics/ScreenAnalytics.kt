package com.beltavio.android.ui.analytics

import android.app.Activity
import androidx.annotation.MainThread
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.beltavio.android.commons.analytics.AnalyticsFeature
import com.beltavio.android.commons.analytics.AnalyticsIdentifier
import com.beltavio.android.commons.analytics.AnalyticsScreen
import com.beltavio.android.commons.analytics.ProvidesAnalyticsFeature
import com.beltavio.android.commons.analytics.ProvidesAnalyticsScreen
import com.beltavio.android.ui.analytics.common.UiAnalyticsFeature
import com.beltavio.android.ui.analytics.common.UiAnalyticsScreen

open class ScreenAnalytics(
    val firebaseAnalytics: FirebaseAnalytics,
    private val lastScreenCache: LastScreenCache
) {

    @MainThread
    fun logScreen(
        screen: Screen,
        activity: Activity? = null
    ) {
        // Only back-to-back repeats of an identifier are dropped. Going to another screen and back
        // logs it again. The cache is read and written without locking, so calls are expected on
        // the main thread.
        if (lastScreenCache.lastScreenIdentifier == screen.identifier) {
            // We already logged this, ignore it.
            return
        }
        lastScreenCache.lastScreenIdentifier = screen.identifier
        // Without an activity only the event below is sent, and the current screen stays
        // unchanged.
        if (activity != null) {
            firebaseAnalytics.setCurrentScreen(
                activity,
                screen.analyticsScreen.value,
                activity.javaClass.simpleName
            )
        }

        val bundle = bundleOf(
            "screen" to screen.analyticsScreen.value,
            "feature" to screen.analyticsFeature.value,
            "action" to "Screen_shown"
        )

        // Event name is the identifier, e.g. "SS_About", with screen, feature and a fixed action
        // as parameters.
        firebaseAnalytics.logEvent(screen.identifier.value, bundle)
    }

    enum class UiScreen(
        override val identifier: AnalyticsIdentifier,
        featureProvider: ProvidesAnalyticsFeature,
        screenProvider: ProvidesAnalyticsScreen,
    ) : Screen {

        ABOUT(
            AnalyticsIdentifier("SS_About"),
            UiAnalyticsFeature.GENERAL_INFORMATION,
            UiAnalyticsScreen.ABOUT
        );

        /**
         * Resolved once per constant from the given providers.
         */
        override val analyticsScreen = screenProvider.analyticsScreen
        override val analyticsFeature = featureProvider.analyticsFeature
    }

    interface Screen {

        val analyticsFeature: AnalyticsFeature
        val analyticsScreen: AnalyticsScreen
        val identifier: AnalyticsIdentifier
    }
}
