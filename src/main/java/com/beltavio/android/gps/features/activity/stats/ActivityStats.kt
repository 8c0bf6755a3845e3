/*
 * Declares the contract for an activity statistics screen, split into four roles. Repository
 * supplies stats and the tracker, network, sync, goal and tooltip state. Presenter takes user
 * actions. Renderer receives domain values such as epoch dates, aggregates and the active tracker.
 * View takes display-ready strings, resource ids and chart data. Stats travel from Repository as
 * StatInfo, then to Renderer.showStats, then to View.showStats, where the animation flag becomes
 * an optional animation time.
 */
package com.beltavio.android.gps.features.activity.stats

import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.gojuno.koptional.Optional
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.activity.stats.common.ActivityClassification
import com.beltavio.android.gps.features.activity.stats.common.ActivityStatsId
import com.beltavio.android.gps.features.activity.stats.common.IntervalTracking
import com.beltavio.android.gps.features.activity.stats.domain.ActivityStatsPresenter
import com.beltavio.android.gps.features.activity.stats.repository.ActivityStatsGenerator
import com.beltavio.android.gps.features.activity.stats.view.diagrams.activity.ActivityStatsOverviewBarChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.aggregate.ActivityStatsAggregateLineChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.breakdown.ActivityStatsBreakdownCircleGroupChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.petpoints.ActivityStatsPetPointsCircleChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.sleep.ActivityStatsSleepBarChartView
import com.beltavio.android.gps.features.ble.activitysync.ActivitySync
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.event.type.BleActivitySyncEvent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface ActivityStats {

  /**
   * Both pet and subscription are nullable, so a tracker can be described with no assigned pet and
   * no known subscription status.
   */
  data class ActiveTracker(
      val trackerId: Long,
      val pet: Pet?,
      val trackerHwId: String,
      val owner: Owner,
      val model: TrackerType,
      val isActivityTrackingSupported: Boolean,
      val subscription: Subscription.SubscriptionStatus?
    ) {

    /**
     * View.updateHeaderImage accepts only a non-null path, so a null imageFilePath has to be
     * handled before the call.
     */
    data class Pet(
        val petId: Long,
        val petRemoteId: String?,
        val imageFilePath: String?,
        val isLeaderBoardOptOut: Boolean
    )

    /**
     * Adding a value here affects every exhaustive when over Owner.
     */
    enum class Owner {
      Me, Shared, Demo
    }
  }

  interface Repository {
    /**
     * loadStats and refreshStats take the same id and return the same type, so the contract does
     * not separate them by signature.
     */
    fun loadStats(activityStatsId: ActivityStatsId): Single<StatInfo>
    fun refreshStats(activityStatsId: ActivityStatsId): Single<StatInfo>
    /**
     * Emits only completion or an error, with no StatInfo.
     */
    fun prefetchRelatedStats(activityStatsId: ActivityStatsId): Completable
    /**
     * Answers synchronously, unlike the Single-based loaders above.
     */
    fun isIntervalAvailable(activityStatsId: ActivityStatsId): Boolean

    fun observeActiveTracker(): Observable<ActiveTracker>
    fun observeNetworkAvailability(): Observable<Boolean>
    fun observeSyncFinished(): Observable<Unit>

    /**
     * Gives a one-off snapshot, while observeNetworkAvailability gives a stream of changes.
     */
    fun isNetworkAvailable(): Boolean
    fun isActivitySettingsAttached(petId: Long): Boolean
    fun observeTrackerConnectionState(): Observable<BleCommunication.ConnectionStatus>
    /**
     * Despite the "is" prefix, this returns a stream of ActivitySync.Status values rather than a
     * Boolean.
     */
    fun isActivitySyncActive(): Observable<ActivitySync.Status>
    fun isTrackerNotSynced(trackerHwId: String, petId: Long): Boolean
    /**
     * Returns nothing, so the end of a sync can be followed through observeSyncFinished.
     */
    fun sync()

    /**
     * Wrapped in Optional because RxJava 2 observables cannot emit null;
     * Renderer.updateActivityGoal takes the goal as a nullable Int.
     */
    fun observeActivePetGoal(): Observable<Optional<Int>>

    fun observeDebugStatus(): Observable<Boolean>

    fun observeLeaderBoardTooltipVisibility(): Observable<Boolean>
    /**
     * Writes the flag that observeLeaderBoardTooltipVisibility reads;
     * updateRecordsTooltipVisibility pairs with observeRecordTooltipVisibility the same way.
     */
    fun updateLeaderBoardTooltipVisibility(isShown: Boolean)
    fun observeRecordTooltipVisibility(): Observable<Boolean>
    fun updateRecordsTooltipVisibility(isShown: Boolean)

    fun enableLeaderBoardOptIn(petId: Long)

    /**
     * source records whether the stats came from the network, the disk cache or local generation.
     */
    data class StatInfo(
        val stats: View.Stats,
        val source: Source,
        val date: Long,
        val aggregate: ActivityAggregate
    )

    sealed class Source {
      // Each object overrides toString with a readable name; the default object toString would
      // print the class name and a hash.
      object Network : Source() {
        override fun toString() = "Source.Network"
      }

      object DiskCache : Source() {
        override fun toString() = "Source.DiskCache"
      }

      object Generated : Source() {
        override fun toString() = "Source.Generated"
      }
    }
  }

  interface Presenter {
    fun attachRenderer(renderer: Renderer)
    fun detachRenderer()
    fun pause()
    fun resume()

    fun onIntervalClicked(interval: ActivityAggregate)
    /**
     * Both arguments are nullable, so implementations must cope when either one is missing.
     */
    fun updateDate(aggregate: ActivityAggregate?, day: Long?)
    fun onPreviousClicked()
    fun onNextClicked()
    fun onEditGoalsClicked()

    fun onActiveCircleClicked()
    fun onLazyCircleClicked()
    fun onDynamicCircleClicked()

    fun onLeaderBoardClicked()
    fun onLeaderBoardTooltipClicked()
    fun onRecordsClicked()
    fun onRecordsTooltipClicked()

    fun onSyncDeviceClicked()
    /**
     * Receives the same trackerId and petId that were passed to showLeaderBoardOptInDialog.
     */
    fun onLeaderBoardOptInDialogOkClicked(trackerId: Long, petId: Long)
  }

  interface Renderer {
    fun showBleEvent(event: BleActivitySyncEvent)
    fun updateDateInformation(day: Long, aggregate: ActivityAggregate)
    /**
     * isAnimated defaults to true, so callers that omit it get an animated update.
     */
    fun showStats(stats: View.Stats, isNextInFuture: Boolean, isAnimated: Boolean = true)
    fun updateActivityGoal(goal: Int?)

    fun showSyncingIcon()
    fun showSyncInProgressMessage()
    fun hideSyncingIcon()
    fun showIsConnectedIcon()
    fun hideIsConnectedIcon()
    fun clearStats()

    fun showStatsLoadingFailedMessage()
    fun showStartSyncFailureException(type: BleActivitySyncEvent.Type.FailedToStart)
    fun showGenericSyncFailureMessage()
    fun showSyncFailureMessage(syncFailureReason: ActivityStatsPresenter.SyncFailureReason)

    fun showDemoModeStatusMessage()
    fun showTrackerNotSupportedStatusMessage()
    fun showSubscriptionExpiredStatusMessage()
    fun showSubscriptionPausedMessage()
    fun showNoPetAssignedStatusMessage()
    fun showNoNetworkStatusMessage()
    fun hideStatusMessage()

    /**
     * Takes a raw epoch date and aggregate; View.showClassificationExplanation takes a
     * preformatted dateText instead.
     */
    fun showClassificationExplanation(
        classification: ActivityClassification,
        percent: Int,
        date: Long,
        aggregate: ActivityAggregate
    )

    fun showLeaderBoardScreen(trackerId: Long)
    fun updateLeaderBoardTooltipVisibility(isVisible: Boolean)
    fun showLeaderBoardOptInDialog(trackerId: Long, petId: Long)
    fun showLeaderBoardOptOutDialogForSharedTrackers()
    fun showRecordsScreen(trackerId: Long)
    fun updateRecordsTooltipVisibility(isVisible: Boolean)

    /**
     * Takes the nullable tracker, while View offers two overloads: one for a drawable resource and
     * one for a file path.
     */
    fun updateHeaderImage(activeTracker: ActiveTracker?)

    fun enableNetworkProgress()
    fun disableNetworkProgress()
    fun enablePullToSync()
    fun disablePullToSync()

    fun showGoalChart()
    fun hideGoalChart()
    fun openGoalSettings(petId: Long)
  }

  interface View {
    /**
     * Bundles the data for all five charts, so a single showStats call updates every diagram
     * together.
     */
    data class Stats(
        val petPoints: ActivityStatsPetPointsCircleChartView.Stats,
        val breakdown: ActivityStatsBreakdownCircleGroupChartView.Stats,
        val overview: ActivityStatsOverviewBarChartView.Stats,
        val aggregate: ActivityStatsAggregateLineChartView.Stats,
        val sleep: ActivityStatsSleepBarChartView.Stats
    ) {
      companion object {
        @JvmField
        val generator = ActivityStatsGenerator()
        fun generateRandomData(intervalTracking: IntervalTracking): Stats = generator.generateRandomData(intervalTracking)
        fun generateEmptyData(intervalTracking: IntervalTracking): Stats = generator.generateEmptyData(intervalTracking)
        /**
         * Built from an aggregate, while the random and empty variants are built from an
         * IntervalTracking.
         */
        fun generateNoData(aggregate: ActivityAggregate): Stats = generator.generateNoData(aggregate)
      }
    }

    fun showMessage(message: String)
    fun showDialog(message: String)
    fun showPersistentMessage(message: String)
    /**
     * The link is a Uri that is attached to the persistent message.
     */
    fun showPersistentUpsellMessage(message: String, link: Uri)
    fun hidePersistentMessage()
    fun enableNetworkProgress()
    fun disableNetworkProgress()
    fun clearStats()
    fun updateActivityGoal(goal: Int?)

    fun updateHeaderImage(@DrawableRes image: Int)
    fun updateHeaderImage(imageFilePath: String)
    fun updateHeaderColor(@ColorRes color: Int)

    fun updateDateInformation(dateString: String, aggregate: ActivityAggregate)
    /**
     * nextInFuture comes after a defaulted parameter, so a caller that omits animationTime must
     * pass nextInFuture by name.
     */
    fun showStats(stats: Stats, animationTime: Long? = null, nextInFuture: Boolean)

    fun showIsConnectedIcon()
    fun hideIsConnectedIcon()

    fun showLoadingIcon()
    fun hideLoadingIcon()

    /**
     * Takes a color resource id, not a resolved color value.
     */
    fun setExpandedArrowIconColor(@ColorRes color: Int)

    fun showClassificationExplanation(
        classification: ActivityClassification,
        percent: Int,
        dateText: String
    )

    fun showLeaderBoardTooltip(text: String)
    fun hideLeaderBoardTooltip()
    fun showLeaderBoardActivity(trackerId: Long)
    /**
     * Unlike the Renderer version, the title and message arrive as ready-made strings.
     */
    fun showLeaderBoardOptInDialog(trackerId: Long, petId: Long, title: String, message: String)
    fun showRecordsScreen(trackerId: Long)
    fun showRecordsTooltip(text: String)
    fun hideRecordsTooltip()

    fun showGoalChart()
    fun hideGoalChart()
    fun openGoalSettingsActivity(petId: Long)
    fun enablePullToSync()
    fun disablePullToSync()
  }
}
