/*
 * Groups the demo-mode analytics events by the screen they belong to: setup's pet assignment,
 * upsell and interaction. Each method forwards a fixed screen name, a fixed action label and the
 * caller's guest flag to the inherited sendEvent. The groups are inner classes, so they can call
 * the outer instance's sendEvent, and each group is created once per analytics instance.
 */
package com.beltavio.android.gps.features.demo.analytics

import com.google.android.gms.analytics.Tracker
import com.beltavio.android.ui.analytics.DemoModeAnalytics

class GpsDemoModeAnalytics(tracker: Tracker) : DemoModeAnalytics(tracker) {
    val setup = DemoSetup()
    val upsell = Upsell()
    val interaction = Interaction()

    inner class DemoSetup {
        // The setup group holds only the pet-assignment events, so callers reach them through
        // setup.assignPet.
        val assignPet = AssignPet()

        inner class AssignPet {
            // All four assignment events share this screen name and differ only in the action
            // label.
            private val screenName = "choosepet"

            fun existing(isGuest: Boolean) = sendEvent(screenName, "existing", isGuest)
            fun additionalPet(isGuest: Boolean) = sendEvent(screenName, "additionalpet", isGuest)
            fun firstPet(isGuest: Boolean) = sendEvent(screenName, "firstpet", isGuest)
            fun skip(isGuest: Boolean) = sendEvent(screenName, "skip", isGuest)
        }
    }

    inner class Interaction {
        private val screenName = "interaction"

        fun livetracking(isGuest: Boolean) = sendEvent(screenName, "livetracking", isGuest)
        fun geofence(isGuest: Boolean) = sendEvent(screenName, "geofence", isGuest)
        fun lightSound(isGuest: Boolean) = sendEvent(screenName, "lightsound", isGuest)
        fun share(isGuest: Boolean) = sendEvent(screenName, "share", isGuest)
        fun history(isGuest: Boolean) = sendEvent(screenName, "history", isGuest)
        /**
         * The action label is "endshare", not the method name.
         */
        fun endDemoShare(isGuest: Boolean) = sendEvent(screenName, "endshare", isGuest)
    }

    inner class Upsell {
        private val screenName = "upsell"

        fun shown(isGuest: Boolean) = sendEvent(screenName, "shown", isGuest)
        fun cancel(isGuest: Boolean) = sendEvent(screenName, "cancel", isGuest)
        fun order(isGuest: Boolean) = sendEvent(screenName, "order", isGuest)
        fun signUp(isGuest: Boolean) = sendEvent(screenName, "signup", isGuest)
    }
}
