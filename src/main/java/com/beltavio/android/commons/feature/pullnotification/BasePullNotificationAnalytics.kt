/*
 * Sends Google Analytics events under one fixed category, with an action and label per call; the
 * error and unsupported-notification helpers both go through log.
 */
package com.beltavio.android.commons.feature.pullnotification

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

open class BasePullNotificationAnalytics(private val analytics: Tracker) {

  fun log(label: String, action: String) {
    val hitBuilder = HitBuilders.EventBuilder()
        .setCategory(CATEGORY)
        .setAction(action)
        .setLabel(label)
        .build()

    analytics.send(hitBuilder)
  }

  fun logError(error: Throwable) {
    // Uses the exception's simple class name when its message is null, so the label is never null.
    log(error.message ?: error.javaClass.simpleName, ACTION_ERROR)
  }

  fun logNotSupported(campaignId: String) = log(campaignId, LABEL_NOTSUPPORTED)

  companion object {
    const val CATEGORY = "Pull Notifications"
    const val ACTION_ERROR = "error"
    const val LABEL_NOTSUPPORTED = "not supported"
  }
}
