/*
 * Records pull-notification events through the inherited log method. Each event pairs an ID with a
 * fixed action label: a campaign ID with "open" when the campaign is shown or "closed" when it is
 * closed, and a button ID with "clicked".
 */
package com.beltavio.android.ui.feature.pullnotification.common.analytics

import com.google.android.gms.analytics.Tracker
import com.beltavio.android.commons.feature.pullnotification.BasePullNotificationAnalytics

open class PullNotificationAnalytics(analytics: Tracker) : BasePullNotificationAnalytics(
    analytics,
) {

    companion object {
        const val ACTION_OPEN = "open"
        const val ACTION_CLICKED = "clicked"
        const val ACTION_CLOSE = "closed"
    }

    fun logCampaignShown(campaignId: String) {
        log(campaignId, ACTION_OPEN)
    }

    fun logButtonClick(buttonId: String) {
        log(buttonId, ACTION_CLICKED)
    }

    fun logClosePullNotification(campaignId: String) {
        log(campaignId, ACTION_CLOSE)
    }
}
