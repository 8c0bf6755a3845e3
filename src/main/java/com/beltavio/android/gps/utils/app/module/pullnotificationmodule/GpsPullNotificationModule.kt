/*
 * This module adapts the shared pull-notification module for this app. It maps fetched
 * notifications to typed data, forwards silent firmware-update items to FirmwareUpdateAvailable,
 * and shows dialog items as activities. pullNotification picks the first non-silent cached item
 * that neither cache has consumed and asks showNotificationDialog to display it. Only when that
 * returns true is the item recorded as consumed: in the local cache when showOnce is set,
 * otherwise in the temporary cache. The dialog is refused while a login, onboarding, blocking or
 * what's-new activity is in front.
 */
package com.beltavio.android.gps.utils.app.module.pullnotificationmodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.analytics.Tracker
import com.beltavio.android.commons.feature.pullnotification.BasePullNotificationAnalytics
import com.beltavio.android.commons.feature.pullnotification.PullNotification
import com.beltavio.android.commons.feature.pullnotification.PullNotificationCache
import com.beltavio.android.commons.feature.pullnotification.PullNotificationModule
import com.beltavio.android.commons.util.SharedPrefHelperBase
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.login.gpsblocking.GpsBlockingActivity
import com.beltavio.android.gps.features.navigation.FirmwareUpdateAvailable
import com.beltavio.android.gps.features.navigation.view.NavigationDeepLinkHandler
import com.beltavio.android.gps.features.onboarding.view.ui.OnboardingActivity
import com.beltavio.android.gps.features.pullnotification.fiverating.GpsFiveRatingActivity
import com.beltavio.android.gps.features.pullnotification.twobutton.GpsTwoButtonActivity
import com.beltavio.android.gps.features.pullnotification.twobutton.action.GpsPullAction
import com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.view.LoginOnboardingActivity
import com.beltavio.android.gps.features.whatsnew.GpsWhatsNewActivity
import com.beltavio.android.gps.utils.app.module.pullnotificationmodule.firmwareupdate.FirmwareUpdateData
import com.beltavio.android.gps.utils.app.module.pullnotificationmodule.firmwareupdate.FirmwareUpdateParser
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.Constants
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.authentication.authentication.view.AuthenticatorActivity
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationData
import com.beltavio.android.ui.feature.pullnotification.fiverating.repository.data.FiveRatingData
import com.beltavio.android.ui.feature.pullnotification.fiverating.repository.parser.FiveRatingParser
import com.beltavio.android.ui.feature.pullnotification.twobutton.repository.data.TwoButtonData
import com.beltavio.android.ui.feature.pullnotification.twobutton.repository.parser.TwoButtonParser
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * getActiveActivity gives the class of the activity in front, or null. A null result is not in the
 * blocked list, so the dialog is then shown.
 */
class GpsPullNotificationModule(
        private val context: Context,
        network: BeltavioRetrofit,
        tracker: Tracker,
        preferences: SharedPrefHelperBase,
        private val getActiveActivity: () -> Class<out Activity>?
) : PullNotificationModule<PullNotificationData>(
        PullNotificationCache.Local(context),
        PullNotificationCache.Temporary(),
        network.getPullNotificationsApi(),
        BasePullNotificationAnalytics(tracker),
        AndroidSchedulers.mainThread(),
        { SLog.e(it) },
        preferences) {

    private val firmwareUpdateParser = FirmwareUpdateParser()
    private val fiveRatingParser = FiveRatingParser()
    // Supplies the action mapping for two-button dialogs. An action that maps to null is dropped
    // by the parser that reads it.
    private val twoButtonParser = object : TwoButtonParser<GpsPullAction>() {
        // Only two view names are recognised. Any other name, or null, gives null, so the
        // open_view action yields nothing.
        private fun parseView(viewName: String?): GpsPullAction.OpenView? {
            return when (viewName) {
                "refer_a_friend" -> NavigationDeepLinkHandler.DeepLink.LinkReferral
                "activity_tracking" -> NavigationDeepLinkHandler.DeepLink.Activity()
                else -> null
            }?.let {
                GpsPullAction.OpenView(it)
            }
        }

        // An unknown type, or a missing value for the types that need one, yields null. For
        // "open_appstore" the value goes through clientType: "gps_android" matches by clientId and
        // becomes OpenStore, while a string that names no client type gives null.
        override fun parseAction(action: PullNotification.Action): GpsPullAction? {
            return when (action.type) {
                "open_url" -> action.value?.let { GpsPullAction.OpenUrl(it) }
                "open_appstore" -> action.value?.let { storeValue ->
                    storeValue.clientType?.let { clientType ->
                        GpsPullAction.OpenStore(clientType)
                    }
                }
                "post_url" -> action.value?.let { postUrlValue ->
                    GpsPullAction.PostUrl(postUrlValue)
                }
                "close" -> GpsPullAction.Close()
                "open_view" -> parseView(action.value)
                else -> null
            }
        }

    }

    // This runs on every silent pull, so an empty list is logged and forwarded too.
    private fun handleFirmwareUpdatePullNotification(pullNotifications: List<FirmwareUpdateData>) {
        SLog.i("Pull Notification: $pullNotifications")
        FirmwareUpdateAvailable.firmwareUpdateReceived(pullNotifications)
    }

    // Only FirmwareUpdateData is kept. Any other silent data type is ignored here.
    override fun handleSilentPull(pullNotifications: List<PullNotificationData>) {
        handleFirmwareUpdatePullNotification(
                pullNotifications.filterIsInstance(FirmwareUpdateData::class.java))
    }

    // The base reset runs first, then the firmware-update state held by FirmwareUpdateAvailable is
    // cleared.
    override fun onReset() {
        super.onReset()
        FirmwareUpdateAvailable.clear()
    }

    // At most one notification is shown per call. For example, with cached items [A silent, B
    // consumed in the temporary cache, C], only C is offered. If C is refused because a blocked
    // activity is in front, nothing is consumed, and the next call offers C again.
    fun pullNotification() {
        cache
                .filter {
                    !temporaryCache.isNotificationConsumed(it.id)
                }
                .filter {
                    !localCache.isNotificationConsumed(it.id)
                }
                .firstOrNull {
                    !it.isSilent
                }
                ?.let { pullNotification ->
                    val showPullNotification = showNotificationDialog(pullNotification)
                    if (showPullNotification) {
                        (if (pullNotification.showOnce) {
                            localCache
                        } else {
                            temporaryCache
                        })
                                .consumeNotification(pullNotification.id)
                    }
                }
    }

    // Notification kinds other than these three map to null.
    override fun mapNotificationToData(notification: PullNotification): PullNotificationData? {
        return when (notification) {
            is PullNotification.FiveRatingDialog -> fiveRatingParser.parseNotification(notification)
            is PullNotification.TwoButtonDialog -> twoButtonParser.parseNotification(notification)
            is PullNotification.FirmwareUpdateAvailable -> firmwareUpdateParser.parseNotification(notification)
            else -> null
        }
    }

    // Returning true tells pullNotification to mark the item consumed. False leaves it available
    // for a later call.
    override fun showNotificationDialog(pullNotification: PullNotificationData): Boolean {
        val activityClass = getActiveActivity.invoke()
        // Avoid showing pull notification during login and onboarding
        val undesiredActivities = listOf(
                OnboardingActivity::class.java,
                AppStartActivity::class.java,
                GpsAppStartActivity::class.java,
                LoginOnboardingActivity::class.java,
                AuthenticatorActivity::class.java,
                GpsBlockingActivity::class.java,
                GpsWhatsNewActivity::class.java
        )

        // The list is compared by class equality. Subclasses of these activities are not matched.
        if (undesiredActivities.contains(activityClass)) {
            SLog.i("Do not show pull notification during login and onboarding")
            return false
        }

        // Any data type other than TwoButtonData and FiveRatingData starts no activity, yet the
        // method still returns true, so the item is consumed without being shown.
        val intent = when (pullNotification) {
            is TwoButtonData -> Intent(context, GpsTwoButtonActivity::class.java).apply {
                // The two activities receive their data under different extra keys. Each key has
                // to match the one its activity reads.
                putExtra("intent_pullnotificationdata", pullNotification)
            }
            is FiveRatingData -> Intent(context, GpsFiveRatingActivity::class.java).apply {
                putExtra("intent_pullratingdialogdata", pullNotification)
            }
            else -> null
        }

        // The context is the one given to the module and need not be an Activity. Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent?.let(context::startActivity)

        return true
    }
}

/**
 * The app a store action's value names, by its app name or client id (e.g. "gps" or
 * "gps_android"); null when it names none.
 */
private val String.clientType: Constants.ClientType?
    get() = Constants.ClientType.values().firstOrNull { it.appName == this || it.clientId == this }
