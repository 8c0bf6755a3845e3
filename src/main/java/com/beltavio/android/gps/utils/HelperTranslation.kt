/*
 * Turns subscription and tracker states into localized display text. Each state is mapped to a
 * string resource ID, and the text is looked up through MyApplication.res.
 */
package com.beltavio.android.gps.utils

import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.app.MyApplication

object HelperTranslation {

    @JvmStatic
    fun convertSubscriptionStateToText(subscriptionState: String): String {
        // Only "PAUSED" has a resource. Every other value maps to null, and the method then falls
        // through to return an empty result.
        val topActivityNameResId: Int? = when (subscriptionState) {
            "PAUSED" -> {
                R.string.trackeralert_paused
            }
            else -> {
                null
            }
        }

        topActivityNameResId?.let {
            return MyApplication.res.getString(it) ?: ""
        }

        return ""
    }

    @JvmStatic
    fun convertTrackerStateToText(deviceState: TrackerState): String {
        // This when has no else branch, so it compiles only while it covers every TrackerState
        // case. A new state therefore needs its own branch here.
        val deviceStateResId = when (deviceState) {
            TrackerState.Operational -> R.string.str_error_alert_label_operational
            TrackerState.NoSubscription -> R.string.tracker_subscription_subtitle_expired
            is TrackerState.NotReporting -> {
                when (deviceState.reason) {
                    TrackerState.NotReporting.Reason.OUT_OF_BATTERY -> R.string.str_error_alert_label_outofbatter
                    TrackerState.NotReporting.Reason.SHUTDOWN_BY_USER -> R.string.str_error_alert_label_shutdownbyuser
                    // A NotReporting state without a reason is shown with the generic
                    // not-reachable label.
                    null -> R.string.str_error_alert_label_notreachable
                }
            }
            TrackerState.InaccuratePosition -> R.string.str_error_alert_label_notaccurate
            TrackerState.Unknown -> R.string.all_unknown
            TrackerState.NoPosition -> R.string.map_noposition
        }
        return MyApplication.res.getString(deviceStateResId)
    }
}
