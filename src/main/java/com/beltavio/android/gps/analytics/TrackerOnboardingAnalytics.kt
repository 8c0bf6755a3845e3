/*
 * Sends onboarding analytics events whose category also records how the user reached onboarding.
 * Coverage, PetSetup and PetName take a Source and go through sendEvent, which builds the category
 * "onboarding_<symbol>" and the action "<screen>_<action>". NoTracker takes no Source and sends
 * straight to the handler under the plain "onboarding" category.
 */
package com.beltavio.android.gps.analytics

import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

class TrackerOnboardingAnalytics(
        tracker: Tracker, firebaseAnalytics: FirebaseAnalytics) {

    private val analytics = AnalyticsHandler(tracker, firebaseAnalytics)
    val coverage = Coverage()
    val petSetup = PetSetup()
    val petName = PetName()
    val noTracker = NoTracker()

    enum class Source(val symbol: String) {
        LOGIN("login"),
        FIRST_ACTIVATION("firstactivation"),
        ADDITIONAL_ACTIVATION("additionalactivation")
    }

    private fun sendEvent(source: Source, screenName: String, action: String) {
        // For example, PetName.nextClicked(Source.LOGIN) sends category "onboarding_login" with
        // action "petname_ok".
        val category = "${BASECATEGORY}_${source.symbol}"
        analytics.send(category, "${screenName}_${action}")
    }

    inner class Coverage {
        val screenName = "coverage"

        fun shown(source: Source) {
            sendEvent(source, screenName, "shown")
        }
    }

    inner class PetSetup {

        val screenName = "petsetup"

        fun dialogSkipClicked(source: Source) {
            sendEvent(source, screenName, "skipdialog")
        }
    }

    inner class PetName {
        val screenName = "petname"

        fun advancedClicked(source: Source) {
            sendEvent(source, screenName, "advanced")
        }

        fun nextClicked(source: Source) {
            sendEvent(source, screenName, "ok")
        }
    }

    inner class NoTracker {
        val screenName = "notracker"

        fun demoClicked() {
            // No source suffix is added here, so these events fall under "onboarding" alone, apart
            // from the source-specific categories.
            analytics.send(BASECATEGORY, "${screenName}_demo")
        }

        fun buyClicked() {
            analytics.send(BASECATEGORY, "${screenName}_buy")
        }

        fun activateClicked() {
            analytics.send(BASECATEGORY, "${screenName}_activate")
        }

        fun logoutClicked() {
            analytics.send(BASECATEGORY, "${screenName}_logout")
        }
    }

    companion object {
        const val BASECATEGORY = "onboarding"
    }
}
