/*
 * Sends rich push events to a Google Analytics tracker under one fixed category;
 * logNotificationShown forwards to log with the show action, and log sends nothing if the label or
 * action is null.
 */
package com.beltavio.android.commons.analytics

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.log.SLog

object RichPushAnalytics {

    const val CATEGORY_RICH_PUSH = "rich_push"

    const val ACTION_SHOWN = "show"

    /**
     * Fetched when this object is first initialized, so LibApp's tracker module must be ready
     * before this object is first used.
     */
    private val tracker: Tracker = LibApp.getInstance().googleTrackerModule.tracker

    fun logNotificationShown(label: String?) {
        log(label, ACTION_SHOWN)
    }

    fun log(label: String?, action: String?) {
        if (label == null || action == null) return
        SLog.i("Sending rich push analytics with $CATEGORY_RICH_PUSH / $action / $label")
        tracker.send(
            HitBuilders.EventBuilder().setCategory(CATEGORY_RICH_PUSH).setAction(action).setLabel(label).build()
        )
    }
}
