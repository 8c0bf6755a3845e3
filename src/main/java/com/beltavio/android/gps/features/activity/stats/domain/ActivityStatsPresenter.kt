/*
 * Runs the activity stats screen: it keeps the active tracker, the shown interval (a day plus an
 * aggregate) and an optional renderer, and turns user actions into renderer calls. resume
 * subscribes to repository streams (active tracker, goal, finished syncs, connection, network,
 * tooltips) and to a BehaviorRelay of stats; pause clears those subscriptions. loadData reads the
 * tracker and interval, then pushes generated, cached or refreshed stats into the relay, and the
 * relay subscription drops updates whose pet or interval no longer match before calling showStats.
 * A manual sync merges BLE events with the start Completable and marks the tracker busy in
 * ActivitySyncTracking, which also drives the syncing icon. Renderer calls made while no renderer
 * is attached are skipped, and detachRenderer cancels the load, prefetch and sync work.
 */
package com.beltavio.android.gps.features.activity.stats.domain

import com.jakewharton.rxrelay2.BehaviorRelay
import com.beltavio.android.gps.analytics.ActivityStatsAnalytics
import com.beltavio.android.gps.analytics.GamificationAnalytics
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus
import com.beltavio.android.gps.features.activity.stats.ActivityStats
import com.beltavio.android.gps.features.activity.stats.ActivityStats.ActiveTracker
import com.beltavio.android.gps.features.activity.stats.ActivityStats.ActiveTracker.Owner.Demo
import com.beltavio.android.gps.features.activity.stats.ActivityStats.ActiveTracker.Owner.Me
import com.beltavio.android.gps.features.activity.stats.ActivityStats.ActiveTracker.Owner.Shared
import com.beltavio.android.gps.features.activity.stats.ActivityStats.Presenter
import com.beltavio.android.gps.features.activity.stats.ActivityStats.Repository
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.activity.stats.common.ActivityClassification
import com.beltavio.android.gps.features.activity.stats.common.ActivityStatsId
import com.beltavio.android.gps.features.activity.stats.common.IntervalTracking
import com.beltavio.android.gps.features.activity.stats.view.diagrams.breakdown.ActivityStatsBreakdownCircleGroupChartView
import com.beltavio.android.gps.features.ble.activitysync.preconditions.SyncPrecondition
import com.beltavio.android.gps.features.ble.event.BleEvent
import com.beltavio.android.gps.features.ble.event.type.BleActivitySyncEvent
import com.beltavio.android.gps.features.ble.module.activitysync.ActivitySyncModuleRepository.StartFailureException
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPrecondition
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.rx.mapNotNull
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Domain logic for the View
 */
class ActivityStatsPresenter(internal val repository: Repository,
                             private val uiThread: Scheduler,
                             private val analytics: ActivityStatsAnalytics,
                             private val startTrackerSync: (trackerHwId: String) -> Completable,
                             private val scanPreconditions: ScanPrecondition,
                             private val syncPreconditions: SyncPrecondition,
                             private val bleSyncEventObserver: BleEvent.Activity,
                             private val gamificationAnalytics: GamificationAnalytics) : Presenter {

    /**
     * Keeps the manual-sync state per hardware id: onSyncDeviceClicked marks a tracker on
     * subscribe and unmarks it when the chain ends. isSyncing blocks a second sync for the same
     * tracker, and observeSyncStatus feeds the syncing icon in resume.
     */
    private val activitySyncTracking = ActivitySyncTracking()
    /**
     * Filled by resume and emptied by pause. It uses clear rather than dispose so the same
     * composite can take new subscriptions on the next resume.
     */
    private val uiDisposables = CompositeDisposable()
    /**
     * Starts out already disposed, so the first loadData can dispose it without a null check. Each
     * loadData that reaches the repository path replaces it, so only the newest load stays
     * subscribed.
     */
    private var loadDisposable: Disposable = Disposables.disposed()
    /**
     * Collects one prefetch per repository-path loadData. It is cleared only in detachRenderer,
     * not in pause.
     */
    private val prefetchDisposables = CompositeDisposable()
    /**
     * Holds the running manual sync chains. Clearing them in detachRenderer triggers doOnDispose,
     * which calls stopManualSync for the tracker.
     */
    private val syncDisposables = CompositeDisposable()

    /**
     * Set from observeActiveTracker in resume and null until the first emission. Until then,
     * loadData and every click handler that reads it do nothing.
     */
    private var activeTracker: ActiveTracker? = null

    /**
     * Null before attachRenderer and after detachRenderer. Every use goes through ?., so calls
     * made in that window are dropped.
     */
    private var renderer: ActivityStats.Renderer? = null

    /**
     * Holds the last stats update; the UI observes this relay.
     */
    private val updateStatsRelay: BehaviorRelay<StatsUpdate> = BehaviorRelay.create()

    /**
     * Mutable interval state shared by loadData, the navigation handlers and the relay filter. It
     * starts at the current time with the DAY aggregate.
     */
    private val intervalTracking = IntervalTracking(System.currentTimeMillis(), ActivityAggregate.DAY)

    /**
     * Only stores the renderer. The last stats reach it again when resume subscribes to the
     * BehaviorRelay, which replays its latest value.
     */
    override fun attachRenderer(renderer: ActivityStats.Renderer) {
        this.renderer = renderer
    }

    /**
     * Stops everything except the resume subscriptions, which stay alive until pause clears
     * uiDisposables.
     */
    override fun detachRenderer() {
        renderer = null
        prefetchDisposables.clear()
        loadDisposable.dispose()
        syncDisposables.clear()
    }

    /**
     * Uses the active percent from the last relay value. If no stats have been emitted yet,
     * nothing is shown.
     */
    override fun onActiveCircleClicked() {
        showClassificationExplanation(ActivityClassification.ACTIVE, { stats ->
            stats.activePercent
        })
    }

    override fun onDynamicCircleClicked() {
        showClassificationExplanation(ActivityClassification.DYNAMIC, { stats ->
            stats.dynamicPercent
        })
    }

    /**
     * Goal settings open only when the active tracker has a pet with a pet id.
     */
    override fun onEditGoalsClicked() {
        activeTracker?.pet?.petId?.let { petId ->
            renderer?.openGoalSettings(petId)
        }
    }

    /**
     * Analytics gets the old and the new aggregate, so it must run before the assignment. loadData
     * then keeps the current day and applies the new aggregate.
     */
    override fun onIntervalClicked(interval: ActivityAggregate) {
        analytics.aggregationChange(intervalTracking.aggregate, interval)

        intervalTracking.aggregate = interval
        loadData()
    }

    override fun onLazyCircleClicked() {
        showClassificationExplanation(ActivityClassification.LAZY, { stats ->
            stats.lazyPercent
        })
    }

    /**
     * Marks the tooltip as shown, then picks the screen. A tracker with no pet goes straight to
     * the leaderboard. For an opted-out pet, owner Me gets the opt-in dialog and Shared or Demo
     * get the shared-trackers dialog. Otherwise the leaderboard screen opens.
     */
    override fun onLeaderBoardClicked() {
        activeTracker?.let { tracker ->

            repository.updateLeaderBoardTooltipVisibility(isShown = true)
            gamificationAnalytics.leaderboardClicked()

            if (tracker.pet == null) {
                renderer?.showLeaderBoardScreen(trackerId = tracker.trackerId)
            } else {
                when (tracker.pet!!.isLeaderBoardOptOut) {
                    true -> when (tracker.owner) {
                        Me -> renderer?.showLeaderBoardOptInDialog(trackerId = tracker.trackerId, petId = tracker.pet!!.petId)
                        Shared,
                        Demo -> renderer?.showLeaderBoardOptOutDialogForSharedTrackers()
                    }

                    false -> renderer?.showLeaderBoardScreen(trackerId = tracker.trackerId)
                }
            }
        }
    }

    /**
     * Opts the pet in and calls sync, then opens the leaderboard right after these calls return.
     */
    override fun onLeaderBoardOptInDialogOkClicked(trackerId: Long, petId: Long) {
        repository.run {
            enableLeaderBoardOptIn(petId = petId)
            sync()
        }
        renderer?.showLeaderBoardScreen(trackerId = trackerId)
    }

    override fun onLeaderBoardTooltipClicked() {
        repository.updateLeaderBoardTooltipVisibility(isShown = true)
    }

    /**
     * Moving forward is refused when the next interval for the current aggregate would lie in the
     * future, and no reload happens in that case.
     */
    override fun onNextClicked() {
        val isFutureNext = intervalTracking.isNextInFuture(intervalTracking.aggregate)

        if (isFutureNext) {
            return
        }
        intervalTracking.triggerNext(intervalTracking.aggregate)

        loadData()
    }

    /**
     * There is no lower bound here, unlike the future check in onNextClicked.
     */
    override fun onPreviousClicked() {
        intervalTracking.triggerPrevious(intervalTracking.aggregate)

        loadData()
    }

    override fun onRecordsClicked() {
        activeTracker?.let { tracker ->

            repository.updateRecordsTooltipVisibility(isShown = true)
            gamificationAnalytics.recordsClicked()
            renderer?.showRecordsScreen(trackerId = tracker.trackerId)
        }
    }

    override fun onRecordsTooltipClicked() {
        repository.updateRecordsTooltipVisibility(isShown = true)
    }

    @Suppress("LongMethod")
    override fun onSyncDeviceClicked() {
        // Reloads data first, whatever the outcome. The checks then run in a fixed order: a sync
        // already running, then no network, then the scan and sync preconditions. A sync starts
        // only if all of them pass.
        activeTracker?.let { activeTracker ->

            loadData()

            when {
                activitySyncTracking.isSyncing(activeTracker.trackerHwId) -> renderer?.showSyncInProgressMessage()

                !repository.isNetworkAvailable() -> renderer?.showSyncFailureMessage(SyncFailureReason.NO_NETWORK)

                else -> {
                    // Returns one reason chosen by enum priority, or null when no precondition
                    // fails.
                    val failure = getFailures(activeTracker.trackerHwId)
                    if (failure != null) {
                        renderer?.showSyncFailureMessage(failure)
                    } else {
                        // startTrackerSync only adds completion or an error to the merge.
                        // firstOrError ends the chain at the first BLE event from any tracker that
                        // finishes a sync (success or failure). An error from starting the sync,
                        // or no such event within 3 minutes, ends it in onError.
                        syncDisposables.add(
                            Observable.merge(
                                bleSyncEventObserver.observe(),
                                startTrackerSync(activeTracker.trackerHwId).toObservable<BleActivitySyncEvent>()
                            )

                                .observeOn(uiThread)
                                .doOnNext { event ->
                                    if (this.activeTracker?.trackerHwId == event.trackerId) {
                                        // Only events for the tracker that is still active reach
                                        // the renderer. Events for other trackers still flow on to
                                        // the flatMap below.
                                        renderer?.showBleEvent(event)
                                    }
                                }
                                .observeOn(Schedulers.io())
                                // pairs each event that finishes a sync with its result; the others are dropped
                                .flatMap(SyncEventResultMapper)
                                .firstOrError()
                                .timeout(3L, TimeUnit.MINUTES)
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe {
                                    // Marks the tracker busy on subscription, so the isSyncing
                                    // check above rejects repeat clicks until the chain ends.
                                    activitySyncTracking.startManualSync(activeTracker.trackerHwId)
                                }
                                .doOnDispose {
                                    // Sync state is cleared both when detachRenderer disposes the
                                    // chain and when it ends with success, error or timeout
                                    // through doOnEvent.
                                    activitySyncTracking.stopManualSync(activeTracker.trackerHwId)
                                }.doOnEvent { _, _ ->
                                    activitySyncTracking.stopManualSync(activeTracker.trackerHwId)
                                }
                                .observeOn(uiThread)
                                .subscribeBy(
                                    onError = { error ->

                                        val startFailureReason = (error as? StartFailureException)?.type
                                        if (startFailureReason != null) {
                                            // Only a StartFailureException carries a specific
                                            // reason. Timeouts and every other error get the
                                            // generic message.
                                            renderer?.showStartSyncFailureException(startFailureReason)
                                        } else {
                                            renderer?.showGenericSyncFailureMessage()
                                        }

                                        SLog.e("Error during sync status: $error")
                                    },
                                    onSuccess = { statusPair ->
                                        val isSuccess = statusPair.first
                                        val event = statusPair.second

                                        if (isSuccess) {

                                            // the event may belong to a tracker that is no longer active
                                            if (this.activeTracker?.trackerHwId == event.trackerId) {
                                                // Reloads only when the no-argument isNextInFuture
                                                // holds, so a successful sync refreshes the screen
                                                // only for that case and leaves an earlier browsed
                                                // interval as it is.
                                                if (intervalTracking.isNextInFuture()) {
                                                    loadData()
                                                }
                                            }
                                        }
                                    }
                                )
                        )
                    }
                }
            }
        }
    }

    /**
     * Only the resume subscriptions stop here. Loads, prefetches and manual syncs keep running
     * until detachRenderer.
     */
    override fun pause() {
        uiDisposables.clear()
    }

    /**
     * Each call adds a new set of subscriptions to uiDisposables, so it must be paired with pause
     * to avoid duplicate subscriptions.
     */
    override fun resume() {
        uiDisposables += repository.observeActiveTracker()
            .subscribeOn(Schedulers.io())
            .observeOn(uiThread)
            .subscribeBy(
                onError = { error ->
                    SLog.e(error) { "Failed to load activity repository data." }
                },
                onNext = { activeTracker ->
                    this.activeTracker = activeTracker

                    renderer?.updateHeaderImage(activeTracker)

                    val showGoalChart = if (activeTracker.isActivityTrackingSupported) {
                        // The goal chart needs activity tracking, owner Me and a pet whose
                        // activity settings are attached. isActivitySettingsAttached is called
                        // synchronously on uiThread.
                        when (activeTracker.owner) {
                            Me -> activeTracker.pet?.petId?.let { petId ->
                                repository.isActivitySettingsAttached(petId)
                            } ?: false

                            Shared,
                            Demo -> false
                        }
                    } else {
                        false
                    }

                    val enablePullToSync = if (activeTracker.isActivityTrackingSupported) {
                        when (activeTracker.owner) {
                            // For owner Me, pull-to-sync needs a remote pet id and a subscription
                            // that is not Expired. Paused subscriptions still allow it.
                            Me -> activeTracker.pet?.petRemoteId != null && activeTracker.subscription !is SubscriptionStatus.Expired

                            Shared -> {
                                // shared trackers are not checked for the subscription state
                                activeTracker.pet?.petRemoteId != null
                            }

                            Demo -> false
                        }
                    } else {
                        false
                    }

                    when (enablePullToSync) {
                        // Both switches are reapplied on every tracker emission, so the renderer
                        // always matches the latest tracker.
                        true -> renderer?.enablePullToSync()
                        false -> renderer?.disablePullToSync()
                    }

                    when (showGoalChart) {
                        true -> renderer?.showGoalChart()
                        false -> renderer?.hideGoalChart()
                    }


                    loadData()
                }
            )


        // Delivers on AndroidSchedulers.mainThread directly, not on the injected uiThread used by
        // the other streams.
        uiDisposables += repository.observeActivePetGoal()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    SLog.e(error) { "Failed to load activity goal." }
                },
                onNext = { activityGoal ->
                    renderer?.updateActivityGoal(activityGoal.toNullable())
                }
            )

        // The BehaviorRelay replays its latest value on every resume. distinctUntilChanged ignores
        // petId and compares only statInfo and isSilent. For example, a silent refresh equal to
        // the loaded value still passes, because isSilent differs. Both filters read activeTracker
        // and intervalTracking at the moment of emission. isNextInFuture is computed from the
        // update's own date and aggregate.
        uiDisposables += updateStatsRelay
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged { previous, current ->
                previous.statInfo == current.statInfo && previous.isSilent == current.isSilent
            }
            // drop updates that belong to another pet
            .filter { statsUpdate ->
                activeTracker?.pet?.petId == statsUpdate.petId
            }
            .filter { statsUpdate ->
                // drop updates for an interval that is no longer shown
                statsUpdate.statInfo.date == intervalTracking.day && statsUpdate.statInfo.aggregate == intervalTracking.aggregate
            }
            .observeOn(uiThread)
            .subscribeBy(
                onError = { error ->
                    SLog.e(error) { "Failed to observe stats." }
                },
                onNext = { statsUpdate ->
                    SLog.i("Update from ${statsUpdate.statInfo.source}")
                    renderer?.showStats(
                        stats = statsUpdate.statInfo.stats,
                        isNextInFuture = IntervalTracking.isNextInFuture(day = statsUpdate.statInfo.date, interval = statsUpdate.statInfo.aggregate),
                        isAnimated = !statsUpdate.isSilent
                    )
                }
            )

        // After each finished sync, refreshes the stats for the currently shown interval of the
        // active tracker and pushes them as a non-silent update. Refresh errors are logged and
        // replaced by an empty stream, so one failure does not end this subscription. Without
        // observeOn, onNext runs on the io thread, and the relay subscription moves delivery to
        // uiThread.
        uiDisposables += repository.observeSyncFinished()
            .subscribeOn(Schedulers.io())
            .flatMap statusFlatmap@{
                val tracker = activeTracker
                    ?: return@statusFlatmap Observable.empty<Pair<Long, Repository.StatInfo>>()

                // Skips trackers with no remote pet id, Demo trackers and Expired subscriptions.
                // The false branch runs only when pet and petRemoteId are both non-null, which is
                // what the !! below depend on.
                when (tracker.pet?.petRemoteId == null || tracker.owner == Demo || tracker.subscription is SubscriptionStatus.Expired) {
                    true -> Observable.empty<Pair<Long, Repository.StatInfo>>()
                    false -> repository
                        .refreshStats(ActivityStatsId(tracker.pet!!.petRemoteId!!, intervalTracking.day, intervalTracking.aggregate))
                        .toObservable()
                        .map { data ->
                            Pair(tracker.pet!!.petId, data)
                        }
                        .doOnError { error -> SLog.e(error) { "Error while refeshing stats." } }
                        .onErrorResumeNext(Observable.empty<Pair<Long, Repository.StatInfo>>())
                }
            }
            .subscribeBy(
                onError = { error ->
                    SLog.e(error) { "Error while refeshing stats." }
                },
                onNext = { response ->
                    val petId = response.first
                    val statsInfo = response.second

                    updateStatsRelay.accept(
                        StatsUpdate(statInfo = statsInfo, isSilent = false, petId = petId)
                    )
                }
            )

        // Emits whenever either the status map or the active tracker changes. distinctUntilChanged
        // makes the icon switch only when the busy flag actually flips.
        uiDisposables += Observables.combineLatest(
            activitySyncTracking.observeSyncStatus(),
            repository.observeActiveTracker()
        )
            .mapNotNull { (syncStatus, tracker) ->
                // only forward the sync status of the active tracker
                syncStatus[tracker.trackerHwId]?.isSyncing
            }
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(uiThread)
            .subscribeBy(
                onError = { error ->
                    SLog.e(error) { "Failed to observe sync status." }
                },
                onNext = { currentlySyncingStatus ->
                    when (currentlySyncingStatus) {
                        // The icon follows only the active tracker. A sync running on another
                        // tracker leaves it unchanged.
                        true -> renderer?.showSyncingIcon()
                        false -> renderer?.hideSyncingIcon()
                    }
                }
            )

        // Only a Connected status counts as connected.
        uiDisposables += Observables.combineLatest(
            repository.observeTrackerConnectionState().map { state ->
                ConnectionStatusToBoolean.apply(state)
            },
            repository.observeDebugStatus()
        ) { isConnected, isDebugEnabled ->
            isConnected && isDebugEnabled
        }
            .observeOn(uiThread)
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { error ->
                    SLog.e(error) { "Failed to observe tracker connection status." }
                },
                onNext = { showConnectedStatus ->
                    when (showConnectedStatus) {
                        // The icon appears only while the tracker is connected and debug status is
                        // enabled. Either value being false hides it.
                        true -> renderer?.showIsConnectedIcon()
                        false -> renderer?.hideIsConnectedIcon()
                    }
                }
            )


        // The pair is compared as a whole, so the message is reevaluated when either the tracker
        // or the network state changes.
        uiDisposables += Observables.combineLatest(
            repository.observeActiveTracker(),
            repository.observeNetworkAvailability()
        )
            .observeOn(uiThread)
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .subscribeBy(
                onError = { error ->
                    SLog.e(error) { "Failed to show status message." }
                },
                onNext = { (trackerInfo, networkAvailable) ->
                    when {
                        // The branches form a priority order. For example, an offline Demo tracker
                        // shows the no-network message, not the demo one, and an Expired
                        // subscription shows only when the tracker supports activity tracking and
                        // has a pet id.
                        !networkAvailable -> {
                            renderer?.showNoNetworkStatusMessage()
                        }
                        (trackerInfo.owner == Demo) -> {
                            renderer?.showDemoModeStatusMessage()
                        }
                        !trackerInfo.isActivityTrackingSupported -> {
                            renderer?.showTrackerNotSupportedStatusMessage()
                        }
                        (trackerInfo.pet?.petId == null) -> {
                            renderer?.showNoPetAssignedStatusMessage()
                        }
                        (trackerInfo.subscription is SubscriptionStatus.Expired) -> {
                            renderer?.showSubscriptionExpiredStatusMessage()
                        }
                        (trackerInfo.subscription is SubscriptionStatus.Paused) || (trackerInfo.subscription is SubscriptionStatus.ServicePaused) -> {
                            renderer?.showSubscriptionPausedMessage()
                        }
                        else -> {
                            renderer?.hideStatusMessage()
                        }
                    }
                }
            )
        // Mirrors the repository flag that onLeaderBoardClicked and onLeaderBoardTooltipClicked
        // set.
        uiDisposables += repository.observeLeaderBoardTooltipVisibility()
            .subscribeOn(Schedulers.io())
            .observeOn(uiThread)
            .subscribeBy(
                onError = { error ->
                    SLog.e(error) { "Failed to observe leaderboard tooltip visibility." }
                },
                onNext = { isVisible ->
                    renderer?.updateLeaderBoardTooltipVisibility(isVisible = isVisible)
                }
            )

        // Mirrors the repository flag that onRecordsClicked and onRecordsTooltipClicked set.
        uiDisposables += repository.observeRecordTooltipVisibility()
            .subscribeOn(Schedulers.io())
            .observeOn(uiThread)
            .subscribeBy(
                onError = { error ->
                    SLog.e(error) { "Failed to observe records tooltip visibility." }
                },
                onNext = { isVisible ->
                    renderer?.updateRecordsTooltipVisibility(isVisible = isVisible)
                }
            )
    }

    /**
     * With both values set, the day and aggregate are set together. With only an aggregate, the
     * day is kept. With only a day, the aggregate is kept. With both null, nothing changes and no
     * reload happens.
     */
    override fun updateDate(aggregate: ActivityAggregate?, day: Long?) {
        if (aggregate != null && day != null) {
            intervalTracking.setDay(day, aggregate)
            loadData()
        } else if (aggregate != null && day == null) {
            intervalTracking.aggregate = aggregate
            loadData()
        } else if (aggregate == null && day != null) {
            intervalTracking.setDay(day)
            loadData()
        }
    }

    /**
     * Gathers the scan precondition failures and the failures for this tracker's sync, maps each
     * to a SyncFailureReason, and returns the highest-priority one. For example, BLUETOOTH_OFF
     * plus LIVE_TRACKING_ACTIVE yields LIVE_TRACKING_ACTIVE, because it comes earlier in the enum.
     * With no failures it returns null.
     */
    private fun getFailures(trackerHwId: String): SyncFailureReason? {

        val noScanPreconditionFailures = scanPreconditions.getAllFailures()
            .map {
                SyncFailureReason.fromNoScanReason(it)
            }

        val noSyncPreconditionFailures = syncPreconditions.getSyncFailures(
            hwId = trackerHwId
        ).map {
            SyncFailureReason.fromNoSyncReason(it)
        }

        // Neither list is null here, so listOfNotNull plus flatten just concatenates the two
        // lists.
        return listOfNotNull(noScanPreconditionFailures, noSyncPreconditionFailures)
            .flatten()
            .let { failures ->
                // the first failure in declaration order of SyncFailureReason
                SyncFailureReason.values().firstOrNull {
                    failures.contains(it)
                }
            }
    }

    /**
     * Returns the last stats update, or null if none has been emitted yet.
     */
    private fun getLastStatUpdate(): StatsUpdate? {
        // hasValue guards the call, because blockingFirst on an empty relay would block the
        // calling thread. The value is the raw latest update, without the pet and interval filters
        // applied to the relay subscription.
        return if (updateStatsRelay.hasValue()) {
            updateStatsRelay.blockingFirst()
        } else {
            null
        }
    }

    /**
     * A null percent from the breakdown is shown as 0.
     */
    private fun showClassificationExplanation(classification: ActivityClassification,
                                              getPercent: (stats: ActivityStatsBreakdownCircleGroupChartView.Stats) -> Int?) {
        getLastStatUpdate()?.let { statView ->
            val statInfo = statView.statInfo
            renderer?.showClassificationExplanation(
                classification = classification,
                percent = getPercent(statInfo.stats.breakdown) ?: 0,
                date = statInfo.date,
                aggregate = statInfo.aggregate
            )
        }
    }

    /**
     * The date header is updated before the tracker check, so it changes even while no tracker is
     * known. The branch order matters: a Demo tracker with a remote pet id skips the random-data
     * branch and falls through to the later checks.
     */
    private fun loadData() {
        renderer?.updateDateInformation(
            day = intervalTracking.day,
            aggregate = intervalTracking.aggregate
        )

        val tracker = activeTracker

        if (tracker == null) {
            return
        }

        val petRemoteId = tracker.pet?.petRemoteId

        when {
            (tracker.owner == Demo) && (petRemoteId == null) -> {
                updateStatsRelay.accept(
                    StatsUpdate(
                        statInfo = Repository.StatInfo(
                            stats = ActivityStats.View.Stats.generateRandomData(intervalTracking),
                            source = Repository.Source.Generated,
                            date = intervalTracking.day,
                            aggregate = intervalTracking.aggregate
                        ),
                        isSilent = false,
                        petId = tracker.pet?.petId
                    )
                )
            }

            // Because || short-circuits, isTrackerNotSynced runs only when petRemoteId is
            // non-null. That means pet is non-null there, and pet!! holds.
            petRemoteId == null || (tracker.subscription is SubscriptionStatus.Expired) || repository.isTrackerNotSynced(trackerHwId = tracker.trackerHwId, petId = tracker.pet!!.petId)
            -> {
                updateStatsRelay.accept(
                    StatsUpdate(
                        statInfo = Repository.StatInfo(
                            stats = ActivityStats.View.Stats.generateEmptyData(intervalTracking),
                            source = Repository.Source.Generated,
                            date = intervalTracking.day,
                            aggregate = intervalTracking.aggregate
                        ),
                        isSilent = false,
                        petId = tracker.pet?.petId
                    )
                )
            }

            else -> {
                // Identifies the request for the current remote pet, day and aggregate. The same
                // id is used for load, refresh and prefetch.
                val statId = ActivityStatsId(
                    petRemoteId = petRemoteId,
                    day = intervalTracking.day,
                    interval = intervalTracking.aggregate
                )

                // The two generated-data branches above leave loadDisposable alone. A load still
                // in flight may emit later, and the relay filters decide whether it is shown.
                loadDisposable.dispose()
                // Decides two things: whether the progress indicator shows during the load, and
                // whether a failure shows an error with empty stats.
                val isIntervalReady: Boolean = repository.isIntervalAvailable(statId)

                if (!isIntervalReady) {
                    renderer?.enableNetworkProgress()
                } else {
                    renderer?.disableNetworkProgress()
                }

                // The refresh is subscribed only after loadStats succeeds, so a load error skips
                // the refresh. The loaded value is non-silent; the refreshed one is silent, which
                // the renderer receives as isAnimated = false.
                loadDisposable = repository.loadStats(statId)
                    .subscribeOn(Schedulers.io())
                    .flatMapObservable { loadedStatInfo ->
                        // the loaded stats first, then the refreshed ones
                        Observable.just(
                            StatsUpdate(statInfo = loadedStatInfo, isSilent = false, petId = tracker.pet?.petId)
                        ).concatWith(
                            repository.refreshStats(statId)
                                .toObservable()
                                .map { refreshedStatInfo ->
                                    StatsUpdate(statInfo = refreshedStatInfo, isSilent = true, petId = tracker.pet?.petId)
                                }
                        )
                    }
                    .observeOn(uiThread, true)
                    .subscribeBy(
                        onError = { error ->
                            SLog.e("failed to load activity stats $error")

                            // only react if the tracker's pet is still the active one
                            if (tracker.pet?.petId == activeTracker?.pet?.petId) {
                                // observeOn(uiThread, true) delays errors, so a loaded update
                                // already queued is delivered before a later error. Progress and
                                // error UI change only if the captured tracker's pet is still the
                                // active one.
                                renderer?.disableNetworkProgress()

                                // When the interval was available, a failure is only logged and
                                // whatever is shown stays. Otherwise the failure message appears
                                // and empty stats replace the view.
                                if (!isIntervalReady) {
                                    renderer?.showStatsLoadingFailedMessage()
                                    updateStatsRelay.accept(
                                        StatsUpdate(
                                            statInfo = Repository.StatInfo(
                                                stats = ActivityStats.View.Stats.generateEmptyData(intervalTracking),
                                                source = Repository.Source.Generated,
                                                date = intervalTracking.day,
                                                aggregate = intervalTracking.aggregate
                                            ),
                                            isSilent = false,
                                            petId = tracker.pet?.petId
                                        )
                                    )
                                }
                            }
                        },
                        onNext = { statsUpdate ->
                            SLog.i("Loading activity stats from ${statsUpdate.statInfo.source}")

                            updateStatsRelay.accept(statsUpdate)

                            if (tracker.pet?.petId == activeTracker?.pet?.petId) {
                                // Hides the progress indicator after the first update for a pet
                                // that is still active. The silent refresh repeats this call.
                                renderer?.disableNetworkProgress()
                            }
                        }
                    )

                // Prefetch errors are swallowed by onErrorComplete. The result is not used, and
                // the subscription stays in prefetchDisposables until detachRenderer.
                prefetchDisposables += repository.prefetchRelatedStats(statId)
                    .subscribeOn(Schedulers.io())
                    .onErrorComplete()
                    .subscribe()
            }
        }
    }

    /**
     * One relay value. petId is null for trackers without a pet, and the relay filter compares it
     * with the active tracker's pet id.
     */
    data class StatsUpdate(
        val statInfo: Repository.StatInfo,
        val isSilent: Boolean,
        val petId: Long?
    )

    /**
     * The declaration order is the priority getFailures uses, so reordering the entries changes
     * which message the user sees. Neither mapper produces NO_NETWORK; only onSyncDeviceClicked
     * uses it.
     */
    enum class SyncFailureReason {
        BLE_MISSING,
        UNSUPPORTED_VERSION,
        NO_ACTIVE_SUBSCRIPTION,
        LIVE_TRACKING_ACTIVE,
        NO_LOGIN,
        NO_PERMISSION,
        BLUETOOTH_OFF,
        GPS_OFF,
        GPS_BATTERY_SAVING_MODE,
        NO_NETWORK,
        LOCATION_MANAGER_MISSING;

        companion object {
            /**
             * The when has no else branch, so a new NoSyncReason value fails to compile here until
             * it is mapped.
             */
            fun fromNoSyncReason(noSyncReason: SyncPrecondition.NoSyncReason): SyncFailureReason =
                when (noSyncReason) {
                    SyncPrecondition.NoSyncReason.LIVE_TRACKING_ACTIVE -> LIVE_TRACKING_ACTIVE
                    SyncPrecondition.NoSyncReason.NO_ACTIVE_SUBSCRIPTION -> NO_ACTIVE_SUBSCRIPTION
                }

            /**
             * Maps every scan reason one to one, with LOCATION_MANAGER_NULL becoming
             * LOCATION_MANAGER_MISSING. As above, a new NoScanReason value must be added here.
             */
            fun fromNoScanReason(noScanReason: ScanPrecondition.NoScanReason): SyncFailureReason =
                when (noScanReason) {
                    ScanPrecondition.NoScanReason.BLUETOOTH_OFF -> BLUETOOTH_OFF
                    ScanPrecondition.NoScanReason.NO_PERMISSION -> NO_PERMISSION
                    ScanPrecondition.NoScanReason.GPS_OFF -> GPS_OFF
                    ScanPrecondition.NoScanReason.NO_LOGIN -> NO_LOGIN
                    ScanPrecondition.NoScanReason.BLE_MISSING -> BLE_MISSING
                    ScanPrecondition.NoScanReason.UNSUPPORTED_VERSION -> UNSUPPORTED_VERSION
                    ScanPrecondition.NoScanReason.GPS_BATTERY_SAVING_MODE -> SyncFailureReason.GPS_BATTERY_SAVING_MODE
                    ScanPrecondition.NoScanReason.LOCATION_MANAGER_NULL -> LOCATION_MANAGER_MISSING
                }
        }
    }
}
