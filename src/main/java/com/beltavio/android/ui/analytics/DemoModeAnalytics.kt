package com.beltavio.android.ui.analytics

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

open class DemoModeAnalytics(
    private val tracker: Tracker
) {

    companion object {
        const val CATEGORY = "demomode"

        enum class Label(val representation: String) {
            GUEST("guest"),
            NO_GUEST("no_guest")
        }
    }

    /**
     * Inner, so its events go through the outer sendEvent and tracker.
     */
    inner class Authentication {

        private val screenName = "login"
        private val dialogName = "logindemodialog"

        fun openDemoDialog() {
            sendEvent(screenName, "click")
        }

        fun dialogGuest() {
            sendEvent(dialogName, "guest")
        }

        fun dialogSignUp() {
            sendEvent(dialogName, "register")
        }

        fun dialogCancel() {
            sendEvent(dialogName, "cancel")
        }

        fun signIn() {
            sendEvent(screenName, "login")
        }

        fun signUp() {
            sendEvent(screenName, "register")
        }

        fun guest() {
            sendEvent(screenName, "guest")
        }
    }

    val authentication = Authentication()

    /**
     * Label is "guest" or "no_guest", sent under action "demostart_start".
     */
    fun startDemoMode(isGuest: Boolean) {
        sendEvent("demostart", "start", isGuest)
    }

    /**
     * Sends category "demomode" with action "<prefix>_<action>", e.g. "logindemodialog_cancel". A
     * label is set only when isGuest is non-null, so Authentication events carry none.
     */
    fun sendEvent(actionPrefix: String, action: String, isGuest: Boolean? = null) {
        val eventBuilder = HitBuilders.EventBuilder()
            .setCategory(CATEGORY)
            .setAction(actionPrefix + "_" + action)

        isGuest?.let {
            val label = if (isGuest) Label.GUEST else Label.NO_GUEST
            eventBuilder.setLabel(label.representation)
        }

        tracker.send(eventBuilder.build())
    }
}
