/*
 * Logs events for the subscription overview screen under the category "subscription", with every
 * action prefixed by "subscriptionoverview_". toAnalyticsEvent maps a call-to-action to a short
 * token. logActionShown and logActionClicked append "shown" or "clicked" to that token before
 * passing it to log, while logShown records the screen itself.
 */
package com.beltavio.android.gps.analytics

import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.beltavio.android.gps.features.subscriptiondetails.SubscriptionDetails

class SubscriptionDetailsAnalytics(tracker: Tracker, firebaseAnalytics: FirebaseAnalytics) {

    private val analytics = AnalyticsHandler(tracker, firebaseAnalytics)

    private fun log(action: String) {
        // For example, a clicked UpgradeYearly call-to-action ends up as the action
        // "subscriptionoverview_yearlyupgradeclicked".
        analytics.send(CATEGORY, "${ACTION_PREFIX}_$action")
    }

    /**
     * Transforms [from] to an analytics event
     *
     * @return null if there is no need or the representation as event
     */
    private fun toAnalyticsEvent(from: SubscriptionDetails.SubscriptionCallToAction): String? {
        // NoAction maps to null, so callers log nothing for it; every other case listed yields a
        // fixed token.
        return when (from) {
            is SubscriptionDetails.SubscriptionCallToAction.NoAction -> null
            is SubscriptionDetails.SubscriptionCallToAction.UpgradeYearly -> "yearlyupgrade"
            is SubscriptionDetails.SubscriptionCallToAction.UpgradeBiennially ->
                "bienniallyupgrade"
            is SubscriptionDetails.SubscriptionCallToAction.UpgradePremium -> "premiumupgrade"
            is SubscriptionDetails.SubscriptionCallToAction.SubscriptionPaused -> "paused"
            is SubscriptionDetails.SubscriptionCallToAction.ServicePaused -> "servicepaused"
            is SubscriptionDetails.SubscriptionCallToAction.Dunning -> "dunning"
            is SubscriptionDetails.SubscriptionCallToAction.Prepaid -> "prepaid"
            is SubscriptionDetails.SubscriptionCallToAction.SubscriptionWillBePaused ->
                "willbepaused"
        }
    }

    /**
     * Returns Unit when an event was logged and null for NoAction, because let is skipped when the
     * token is null.
     */
    fun logActionShown(callToAction: SubscriptionDetails.SubscriptionCallToAction) =
            toAnalyticsEvent(callToAction)?.let {
                log("${it}shown")
            }

    fun logActionClicked(callToAction: SubscriptionDetails.SubscriptionCallToAction) =
            toAnalyticsEvent(callToAction)?.let {
                log("${it}clicked")
            }

    fun logShown() {
        log("shown")
    }

    companion object {
        const val CATEGORY = "subscription"
        const val ACTION_PREFIX = "subscriptionoverview"
    }
}
