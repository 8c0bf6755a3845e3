/*
 * Turns presenter requests into calls on ActivityStats.View, resolving localized strings and
 * colours through the Context before passing them on. Most methods forward directly; the others
 * pick a string resource by a case split and then hand the text to the view. Transient feedback
 * goes through showMessage, while account or tracker states use the persistent-message calls. The
 * only state held is the three constructor references, and the date text for explanations and
 * headers comes from the shared companion formatter.
 */
package com.beltavio.android.gps.features.activity.stats.view

import android.content.Context
import androidx.annotation.StringRes
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.activity.stats.ActivityStats
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.activity.stats.common.ActivityClassification
import com.beltavio.android.gps.features.activity.stats.domain.ActivityStatsPresenter.SyncFailureReason
import com.beltavio.android.gps.features.ble.event.type.BleActivitySyncEvent
import com.beltavio.android.gps.features.ble.event.type.BleActivitySyncEvent.Type.StartFailureReason
import com.beltavio.android.gps.utils.formatter.TimeHelper
import com.beltavio.android.gps.utils.links.GpsLinkService
import java.util.Calendar

class ActivityStatsRenderer(
    val view: ActivityStats.View,
    val context: Context,
    val linkService: GpsLinkService
) : ActivityStats.Renderer {

    companion object {
        /**
         * Passed to view.showStats as the animation duration when a stats update is animated;
         * unanimated updates pass null instead.
         */
        const val ANIMATION_TIME = 500L

        /**
         * Lives in the companion so callers can build the same date label without an instance. Day
         * uses the "MMMM d" pattern, month uses "MMMM", and week builds a localized label from the
         * week-of-year number.
         */
        fun getActivityDateString(
            context: Context,
            day: Long,
            aggregate: ActivityAggregate
        ): String = when (aggregate) {
            ActivityAggregate.DAY -> TimeHelper.getDayString(day, "MMMM d")
            ActivityAggregate.MONTH -> TimeHelper.getMonthString(day, "MMMM")
            // The helper supplies a calendar to this lambda, and its WEEK_OF_YEAR field fills the
            // week placeholder in the string resource.
            ActivityAggregate.WEEK -> TimeHelper.getWeekString(day) {
                context.getString(R.string.activitymonitoring_specificweek, it.get(Calendar.WEEK_OF_YEAR))
            }
        }
    }

    /**
     * This when has no else branch, so adding a new StartFailureReason will not compile until it
     * is mapped here.
     */
    @get:StringRes
    private val BleActivitySyncEvent.Type.FailedToStart.messageRes
        get() = when (reason) {
            // Only a missing connection gets its own text; every other start failure falls through
            // to the generic sync-failed string.
            StartFailureReason.NotConnected ->
                R.string.activitystats_trackernotconnected
            StartFailureReason.HardwareNotSupported,
            StartFailureReason.SyncNotRequired,
            is StartFailureReason.SyncNotPossible,
            is StartFailureReason.PetIntegrityFailure,
            StartFailureReason.MissingModelNumber,
            StartFailureReason.NoPetAssigned,
            StartFailureReason.PetNotSynced,
            is StartFailureReason.ConnectionInUse,
            is StartFailureReason.UnknownReason ->
                R.string.activitystats_syncfailed
        }

    override fun clearStats() = view.clearStats()

    override fun disableNetworkProgress() = view.disableNetworkProgress()

    override fun disablePullToSync() = view.disablePullToSync()

    override fun enableNetworkProgress() = view.enableNetworkProgress()

    override fun enablePullToSync() = view.enablePullToSync()

    override fun hideGoalChart() = view.hideGoalChart()

    override fun hideIsConnectedIcon() = view.hideIsConnectedIcon()

    override fun hideStatusMessage() = view.hidePersistentMessage()

    /**
     * Paired with showSyncingIcon: showing the loader disables pull-to-sync and hiding it enables
     * it again, so a user cannot pull to start a second sync while one is shown as running.
     */
    override fun hideSyncingIcon() {
        view.hideLoadingIcon()
        view.enablePullToSync()
    }

    override fun openGoalSettings(petId: Long) = view.openGoalSettingsActivity(petId)

    override fun showBleEvent(event: BleActivitySyncEvent) {
        // Each event type gives a resource id or null, and null skips getString. For example,
        // Success resolves to the sync-success text, while any Sensor* event resolves to null and
        // shows nothing.
        val message = when (event.type) {
            is BleActivitySyncEvent.Type.FailedToStart ->  event.type.messageRes
            is BleActivitySyncEvent.Type.Success -> R.string.activitystats_syncsuccess
            is BleActivitySyncEvent.Type.Start -> R.string.activitystats_syncstarted
            is BleActivitySyncEvent.Type.SensorStart -> null
            is BleActivitySyncEvent.Type.SensorFailure -> null
            is BleActivitySyncEvent.Type.SensorSuccess -> null
            is BleActivitySyncEvent.Type.Failure -> R.string.activitystats_syncfailed
        }?.let { context.getString(it) }

        if (message != null) {
            view.showMessage(message)
        }
    }

    /**
     * The raw date and aggregate are turned into text here, so the explanation uses the same label
     * format as the date header.
     */
    override fun showClassificationExplanation(
        classification: ActivityClassification,
        percent: Int,
        date: Long,
        aggregate: ActivityAggregate
    ) = view.showClassificationExplanation(
        classification = classification,
        percent = percent,
        dateText = getActivityDateString(context, date, aggregate)
    )

    override fun showDemoModeStatusMessage() {
        val text = context.getString(R.string.activitymonitoring_demomodemessage)
        view.showPersistentMessage(text)
    }

    override fun showGenericSyncFailureMessage() {
        val message = context.getString(R.string.activitystats_scanfailuregeneric)
        view.showMessage(message)
    }

    override fun showGoalChart() = view.showGoalChart()

    override fun showIsConnectedIcon() = view.showIsConnectedIcon()

    override fun showLeaderBoardOptInDialog(trackerId: Long, petId: Long) {
        val title = context.getString(R.string.gamification_joinleaderboardtitle)
        val message = context.getString(R.string.gamification_joinleaderboardmessage)
        view.showLeaderBoardOptInDialog(trackerId, petId, title, message)
    }

    override fun showLeaderBoardOptOutDialogForSharedTrackers() {
        val message = context.getString(R.string.gamification_leaderboardoptoutmessagesharedtrackers)
        view.showDialog(message)
    }

    override fun showLeaderBoardScreen(trackerId: Long) = view.showLeaderBoardActivity(trackerId)

    override fun showNoNetworkStatusMessage() {
        val text = context.getString(R.string.map_phoneoffline)
        view.showPersistentMessage(text)
    }

    override fun showNoPetAssignedStatusMessage() {
        val text = context.getString(R.string.activitymonitoring_nopetassignedmessage)
        view.showPersistentMessage(text)
    }

    override fun showRecordsScreen(trackerId: Long) = view.showRecordsScreen(trackerId)

    /**
     * Uses the same messageRes mapping as the FailedToStart branch of showBleEvent, so both paths
     * show identical text for a given reason.
     */
    override fun showStartSyncFailureException(type: BleActivitySyncEvent.Type.FailedToStart) {
        val message = context.getString(type.messageRes)
        view.showMessage(message)
    }

    /**
     * For example, isAnimated = true passes 500L as the duration, and false passes null.
     */
    override fun showStats(
        stats: ActivityStats.View.Stats,
        isNextInFuture: Boolean,
        isAnimated: Boolean
    ) = view.showStats(stats, if (isAnimated) ANIMATION_TIME else null, isNextInFuture)

    override fun showStatsLoadingFailedMessage() {
        val message = context.getString(R.string.activitymonitoring_failedtoload)
        view.showMessage(message)
    }

    override fun showSubscriptionExpiredStatusMessage() {
        val text = context.getString(R.string.activitymonitoring_subscriptionexpiredmessage)
        view.showPersistentMessage(text)
    }

    override fun showSubscriptionPausedMessage() {
        val text = context.getString(R.string.activitymonitoring_trackerpausedmessage)
        view.showPersistentMessage(text)
    }

    /**
     * Every SyncFailureReason constant is mapped without an else branch, so a new constant must
     * get a message here before the code compiles.
     */
    override fun showSyncFailureMessage(syncFailureReason: SyncFailureReason) {
        val messageResource = when (syncFailureReason) {
            SyncFailureReason.BLUETOOTH_OFF ->
                R.string.activitystats_scanfailurebluetoothoff
            SyncFailureReason.GPS_OFF ->
                R.string.activitystats_scanfailuregpsoff
            SyncFailureReason.GPS_BATTERY_SAVING_MODE ->
                R.string.activitystats_scanfailuregpsbatterymode
            // Login and subscription problems reuse the same generic text that
            // showGenericSyncFailureMessage shows.
            SyncFailureReason.NO_LOGIN,
            SyncFailureReason.NO_ACTIVE_SUBSCRIPTION ->
                R.string.activitystats_scanfailuregeneric
            SyncFailureReason.UNSUPPORTED_VERSION ->
                R.string.activitystats_scanfailureunsupportedversion
            SyncFailureReason.BLE_MISSING ->
                R.string.activitystats_scanfailureblemissing
            SyncFailureReason.NO_PERMISSION ->
                R.string.activitystats_scanfailurenopermission
            SyncFailureReason.LIVE_TRACKING_ACTIVE ->
                R.string.activitystats_scanfailurelivetrackingactive
            SyncFailureReason.LOCATION_MANAGER_MISSING ->
                R.string.activitystats_scanfailurelocationmanagermissing
            SyncFailureReason.NO_NETWORK ->
                R.string.activitystats_syncfailurenonetwork
        }
        val message = context.getString(messageResource)
        view.showMessage(message)
    }

    override fun showSyncInProgressMessage() {
        val message = context.getString(R.string.activitystats_syncinprogress)
        view.showMessage(message)
    }

    override fun showSyncingIcon() {
        view.showLoadingIcon()
        view.disablePullToSync()
    }

    /**
     * Unlike the other persistent messages, this one goes to the upsell variant, together with the
     * tracker page link from linkService.
     */
    override fun showTrackerNotSupportedStatusMessage() {
        val message = context.getString(R.string.activitymonitoring_trackernotsupportedmessage)
        view.showPersistentUpsellMessage(message, linkService.misc.trackerPage)
    }

    override fun updateActivityGoal(goal: Int?) = view.updateActivityGoal(goal)

    override fun updateDateInformation(day: Long, aggregate: ActivityAggregate) = view.updateDateInformation(
        dateString = getActivityDateString(context, day, aggregate),
        aggregate = aggregate
    )

    /**
     * Three outcomes. With no tracker, the header gets the primary colour and a white arrow. With
     * a pet image path, it shows that image and a white arrow. Otherwise it shows the bundled
     * header drawable.
     */
    override fun updateHeaderImage(activeTracker: ActivityStats.ActiveTracker?) {
        if (activeTracker == null) {
            view.updateHeaderColor(R.color.BeltavioPrimary)
            view.setExpandedArrowIconColor(R.color.BeltavioTextWhite)
        } else {
            val activePet = activeTracker.pet
            if (activePet?.imageFilePath != null) {
                view.updateHeaderImage(activePet.imageFilePath)
                view.setExpandedArrowIconColor(R.color.BeltavioTextWhite)
            } else {
                // The arrow colour is not set on this branch, so it keeps whatever an earlier call
                // applied.
                view.updateHeaderImage(R.drawable.header_activitystats)
            }
        }
    }

    /**
     * The tooltip text is loaded only when the tooltip is to be shown; hiding needs no string.
     */
    override fun updateLeaderBoardTooltipVisibility(isVisible: Boolean) {
        if (isVisible) {
            val tooltip = context.getString(R.string.activity_tooltipleaderboard)
            view.showLeaderBoardTooltip(tooltip)
        } else {
            view.hideLeaderBoardTooltip()
        }
    }

    override fun updateRecordsTooltipVisibility(isVisible: Boolean) {
        if (isVisible) {
            val tooltip = context.getString(R.string.activity_tooltiprecords)
            view.showRecordsTooltip(tooltip)
        } else {
            view.hideRecordsTooltip()
        }
    }
}
