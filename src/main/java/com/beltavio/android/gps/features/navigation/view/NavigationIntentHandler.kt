/*
 * Turns an incoming notification Intent into at most one Result and passes it to the callback
 * given at construction. handleIntent reads the extras, reports a push-open analytics event when a
 * tracker id extra is present, and then picks a Result by the notification type string. Many types
 * need the reference extra and produce nothing when it is missing. A null outcome means the
 * callback is not called at all. Result is a sealed hierarchy of every possible outcome, and
 * Aggregation maps free text onto a period enum.
 */
package com.beltavio.android.gps.features.navigation.view

import android.content.Intent
import android.net.Uri
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import java.util.concurrent.TimeUnit

/**
 * The callback runs synchronously inside handleIntent, at most once per call.
 */
class NavigationIntentHandler(private val onIntentResult: (Result) -> Unit) {

    /**
     * A null intent returns at once, so no analytics event is sent and no Result is produced.
     */
    fun handleIntent(navigationIntent: Intent?) {
        if (navigationIntent == null) {
            return
        }

        val trackerRemoteId = navigationIntent.getStringExtra("INTENT_TRACKER_REMOTE_ID_EXTRA")

        val reference = navigationIntent.getStringExtra("reference")

        val notificationType = navigationIntent.getStringExtra("notification_type")
        val notificationAction = navigationIntent.getStringExtra("notification_action")
        val notificationPopupMessage = navigationIntent.getStringExtra("notification_alert")

        /**
         * On push opening, report the analytics id when a tracker id is present.
         */
        if (trackerRemoteId != null) {
            // This runs before any Result is chosen, so the open is reported even when no Result
            // is delivered. The analytics id extra may itself be null.
            BeltavioAnalytics.getInstance().pushTimingsAnalytics.opened(
                navigationIntent.getStringExtra("push_analytic_id")
            )
        }

        val result = when (notificationType) {
            "activity_tracking" -> {
                // Here the reference extra, not the tracker id extra, becomes the tracker id.
                // getLongExtra falls back to 0 when the date extra is missing, and 0 is turned
                // into null. The aggregation is null when the text matches no period.
                Result.OpenActivityTab(
                    trackerRemoteId = reference,
                    timestampSeconds = navigationIntent.getLongExtra("notification_date", 0).takeIf { it != 0L },
                    aggregation = Result.Aggregation.from(navigationIntent.getStringExtra("notification_aggregration"))
                )
            }
            "public_share_active_reminder" -> reference?.let {
                Result.ShareReminder(it)
            }
            "battery_critical" -> reference?.let {
                Result.BatteryCritical(it)
            }
            "battery_low" -> reference?.let {
                Result.BatteryLow(it)
            }
            "share_created" -> {
                reference?.let {
                    // withUi stays true unless share_no_ui is explicitly set to true.
                    val withUi = !navigationIntent.getBooleanExtra("share_no_ui", false)
                    // An id of 0, which is also the default for a missing extra, is treated as
                    // absent.
                    val notificationId = navigationIntent.getIntExtra("notification_id", 0).takeIf { it != 0 }
                    // hasExtra tells a missing decision apart from an explicit false, which
                    // getBooleanExtra alone cannot do.
                    val accepted = if (navigationIntent.hasExtra("share_decision"))
                        navigationIntent.getBooleanExtra("share_decision", false)
                    else null

                    // Without a decision extra, withUi is forced to true and acceptance to false,
                    // whatever share_no_ui says. For example, share_no_ui=true with no decision
                    // gives ShareCreated(ref, true, id, false).
                    if (accepted != null)
                        Result.ShareCreated(it, withUi, notificationId, accepted)
                    else
                        Result.ShareCreated(it, true, notificationId, false)
                }
            }
            "subscription_expired" -> reference?.let {
                Result.SubscriptionExpired(it)
            }
            "command".lowercase() -> when (notificationAction) {
                "open_appstore" -> Result.OpenStore
                "open_url" -> reference?.let {
                    // For the activity deep link, the date query value is multiplied by 1000. For
                    // example, date=60 becomes 60000.
                    val parse = Uri.parse(it)
                    // Only the beltavio-gps scheme is routed in-app. Any other scheme, http
                    // included, is opened as a URL. An unknown host yields NoAction, which is
                    // still delivered, unlike null.
                    when (parse.scheme) {
                        "beltavio-gps" -> when (parse.host) {
                            "activity_tracking" -> Result.OpenActivityTab(
                                trackerRemoteId = parse.getQueryParameter("tracker"),
                                timestampSeconds = parse.getQueryParameter("date")?.toLong()?.let { TimeUnit.SECONDS.toMillis(it) },
                                aggregation = Result.Aggregation.from(parse.getQueryParameter("aggregation"))
                            )
                            "refer_a_friend" -> Result.OpenReferAFriend
                            else -> Result.NoAction
                        }
                        else -> Result.OpenUrl(it)
                    }
                }
                else -> null
            }
            "popup" -> notificationPopupMessage?.let {
                Result.Popup(it)
            }
            "your_friend_is_using_beltavio" -> {
                // Every field of this result is nullable, so this type always yields a Result even
                // when all three extras are missing.
                val title = navigationIntent.getStringExtra("notification_title")
                Result.FriendUsesBeltavio(message = notificationPopupMessage, title = title, email = reference)
            }
            "tracker_reachable_again_with_pet", "tracker_reachable_again" -> {
                reference?.let {
                    // Both reachable-again types make the tracker in reference the active one.
                    Result.SetActiveTracker(it)
                }
            }
            "geofence_in" -> reference?.let {
                Result.GeofenceIn(it)
            }
            "geofence_out" -> reference?.let {
                Result.GeofenceOut(it)
            }
            "subscription_expires_soon" -> reference?.let {
                Result.SubscriptionNearlyExpired(it)
            }
            "share_expired_to_owner" -> reference?.let {
                Result.ShareExpiredToOwner(it)
            }
            "share_ended_to_owner" -> reference?.let {
                Result.ShareEndedToOwner(it)
            }
            "referral_accepted" -> Result.ReferralAccepted
            "share_accepted" -> reference?.let {
                Result.ShareAccepted(it)
            }
            "demo_mode_ended" -> Result.EndDemoMode
            "tracker_subscribed" -> reference?.let {
                Result.SubscriptionCreated(it)
            }
            else -> {
                // This is the fallback for unknown or missing types. The login flag wins first.
                // Otherwise the tracker id extra is preferred over reference, and when both are
                // null no Result is produced.
                val pullNotification = navigationIntent.getBooleanExtra("extra_islogin", false)
                when {
                    pullNotification -> Result.PullNotification
                    else -> (trackerRemoteId ?: reference)?.let { Result.SetActiveTracker(it) }
                }
            }
        }
        // A null result skips the callback, which is unlike NoAction.
        result?.let(onIntentResult)
    }

    /**
     * Singleton outcomes carry no data. Each class outcome carries the identifiers the receiver
     * needs to act.
     */
    sealed class Result {
        object PullNotification : Result()
        object OpenStore : Result()
        object OpenReferAFriend : Result()
        object EndDemoMode : Result()
        object ReferralAccepted : Result()
        /**
         * This is only produced for a beltavio-gps URL with an unhandled host, and it still
         * reaches the callback.
         */
        object NoAction : Result()

        class SubscriptionExpired(val trackerRemoteId: String) : Result()
        class SubscriptionNearlyExpired(val trackerRemoteId: String) : Result()
        class SubscriptionCreated(val trackerRemoteId: String) : Result()
        class SetActiveTracker(val trackerRemoteId: String) : Result()
        class FriendUsesBeltavio(val message: String?, val title: String?, val email: String?) : Result()
        class OpenUrl(val url: String) : Result()
        class Popup(val message: String) : Result()
        class ShareReminder(val trackerRemoteId: String) : Result()
        /**
         * notificationId is null when no usable id came with the intent.
         */
        class ShareCreated(
            val shareRemoteId: String,
            val withUi: Boolean,
            val notificationId: Int?,
            val shareAccepted: Boolean
        ) : Result()

        /**
         * All three fields are nullable because they come from optional extras or query
         * parameters.
         */
        class OpenActivityTab(
            val trackerRemoteId: String?,
            val timestampSeconds: Long?,
            val aggregation: Aggregation?
        ) : Result()

        class GeofenceIn(val trackerRemoteId: String) : Result()
        class GeofenceOut(val trackerRemoteId: String) : Result()
        class BatteryLow(val trackerRemoteId: String) : Result()
        class BatteryCritical(val trackerRemoteId: String) : Result()
        class ShareExpiredToOwner(val shareRemoteId: String) : Result()
        class ShareEndedToOwner(val shareRemoteId: String) : Result()
        class ShareAccepted(val shareRemoteId: String) : Result()

        enum class Aggregation(val representation: String) {
            DAY("day"), WEEK("week"), MONTH("month");

            companion object {
                /**
                 * Matching ignores case, so "Week" gives WEEK. Null or unknown text matches
                 * nothing and returns null.
                 */
                fun from(text: String?): Aggregation? {
                    return values().find { it.representation.equals(text, ignoreCase = true) }
                }
            }
        }
    }
}
