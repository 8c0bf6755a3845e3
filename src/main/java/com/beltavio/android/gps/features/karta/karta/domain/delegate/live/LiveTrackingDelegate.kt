/*
 * Decides whether a live-tracking request for the active tracker on the map can go ahead, and
 * sends the start and stop requests to the repository. Before starting, it checks capability,
 * network, subscription, tracker state, live-tracking state and battery level in that order; a
 * failed check either shows a dialog or view, or silently stops. Repository calls run on
 * workScheduler and report back on uiScheduler. UI use-case subscriptions last from resume to
 * pause, while start and stop requests last until detach.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.live

import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.gps.analytics.DeviceStatesAnalytics
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.demo.analytics.GpsDemoModeAnalytics
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.gps.features.karta.karta.domain.delegate.live.usecase.ObserveLiveButtonStateUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.live.usecase.ObserveLiveTrackingRemainingUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.live.usecase.ObserveLiveTrackingStartAnimationUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.live.usecase.ObserveLiveTrackingTimeoutUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.live.usecase.ReloadLiveTrackingPositionsUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.zoom.ZoomDelegate
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * Members such as trackerCache, repository, renderer, the schedulers and useCaseDependency are not
 * declared here; they come from dependency through interface delegation.
 */
class LiveTrackingDelegate(
    private val dependency: Karta.Presenter.DelegateDependency,
    private val zoomDelegate: ZoomDelegate,
    private val demoModeAnalytics: GpsDemoModeAnalytics,
) : Karta.Presenter.DelegateDependency by dependency, Delegate {

    companion object {
        /**
         * The warning shows only when the battery level is strictly below this value: a level of 9
         * warns, while 10 starts tracking directly.
         */
        const val MAX_BATTERY_LEVEL_FOR_WARNING = 10
    }

    /**
     * Holds the use-case subscriptions, which are created in resume and cleared in pause.
     */
    private val uiDisposables = CompositeDisposable()
    /**
     * Holds the start and stop repository requests, which are cleared only in detach.
     */
    private val delegateDisposables = CompositeDisposable()

    override fun attach() {
        super.attach()
    }

    override fun detach() {
        // clear() disposes the pending requests but leaves the container usable, so the delegate
        // can be attached again.
        delegateDisposables.clear()
    }

    override fun pause() {
        // Clearing the UI subscriptions means resume must build and subscribe fresh use-case
        // instances, and it does so on every call.
        uiDisposables.clear()
    }

    override fun resume() {
        // Each constructor reference is called with useCaseDependency, and the result of
        // subscribe() is added to uiDisposables, so all five use cases run at once.
        RxCompat.addAll(
            uiDisposables,
            listOf(
                ::ObserveLiveButtonStateUseCase,
                ::ObserveLiveTrackingStartAnimationUseCase,
                ::ObserveLiveTrackingRemainingUseCase,
                ::ReloadLiveTrackingPositionsUseCase,
                ::ObserveLiveTrackingTimeoutUseCase
            ).map {
                it(useCaseDependency)
            }.map {
                it.subscribe()
            }
        )
    }

    fun onLiveButtonClicked() {
        trackerCache.activeTracker?.let { tracker ->
            if (tracker.owner == KartaTracker.Owner.Demo) {
                // Analytics are sent only for demo-owned trackers. If there is no active tracker,
                // the click does nothing at all.
                demoModeAnalytics.interaction.livetracking(repository.isDemoGuest)
            }
            // Passing false means the battery check applies.
            tryToStartLiveTracking(false)
        }
    }

    fun onBatteryWarningOkClicked() {
        // The user has accepted the low-battery warning. Every other check runs again against the
        // current active tracker, and only the battery test is skipped.
        tryToStartLiveTracking(true)
    }

    fun stopLiveTracking() {
        trackerCache.activeTracker?.let { tracker ->
            when (tracker.liveTrackingInfo.state) {
                // A tracker that is already stopped or stopping sends no request.
                KartaTracker.LiveTrackingInfo.State.INACTIVE, KartaTracker.LiveTrackingInfo.State.PENDING_INACTIVE -> {
                    // Do nothing
                }
                else -> {
                    // The server is addressed by remoteId, while the renderer uses id. On error
                    // the request is only logged, and the live trace stays on the map.
                    delegateDisposables.add(
                        repository.stopLiveTracking(tracker.remoteId)
                            .subscribeOn(workScheduler)
                            .observeOn(uiScheduler)
                            .subscribeBy(
                                onError = { throwable ->
                                    SLog.e("Failed to stop live tracking $throwable")
                                },
                                onComplete = {
                                    renderer?.removeLiveTrace(tracker.id)
                                }
                            )
                    )
                }
            }
        }
    }

    private fun tryToStartLiveTracking(skipBatteryLevelCheck: Boolean) {
        // Both an active tracker and a renderer are needed; if either is null, nothing happens.
        trackerCache.activeTracker?.let { tracker ->
            renderer?.let { renderer ->

                if (!tracker.capabilities.contains(TrackerCapability.LIVE_TRACKING))
                    // Because let is inline, this return exits tryToStartLiveTracking itself, not
                    // just the lambda.
                    return

                if (!repository.isNetworkAvailable) {
                    renderer.showNoNetworkErrorDialog()
                    return
                }

                // For the user's own tracker, live tracking depends on the subscription status
                when (tracker.owner) {
                    is KartaTracker.Owner.Me -> {
                        // Dunning, WillBePaused, Active and any unlisted status go on to the next
                        // checks. Paused statuses open the status view, while Expired and Unknown
                        // stop without any feedback.
                        when ((tracker.owner as KartaTracker.Owner.Me).subscriptionStatus) {
                            is Subscription.SubscriptionStatus.Dunning,
                            is Subscription.SubscriptionStatus.WillBePaused,
                            is Subscription.SubscriptionStatus.Active -> {
                                // can start live tracking
                            }
                            is Subscription.SubscriptionStatus.Paused,
                            is Subscription.SubscriptionStatus.ServicePaused -> {
                                renderer.showSubscriptionStatusView(
                                    tracker.id,
                                    DeviceStatesAnalytics.OpenedBy.OPENED_BY_LIVE_CLICKED
                                )
                                return
                            }
                            is Subscription.SubscriptionStatus.Expired,
                            Subscription.SubscriptionStatus.Unknown -> {
                                return
                            }
                            else -> {
                            }
                        }
                    }
                    // Shared and demo trackers need no subscription check
                    KartaTracker.Owner.Share, KartaTracker.Owner.Demo -> Unit
                }

                // NotReporting and NoPosition explain the problem through the status view, while
                // NoSubscription and Unknown stop without feedback.
                when (tracker.state) {
                    is TrackerState.NotReporting, TrackerState.NoPosition -> {
                        renderer.showTrackerStatusView(
                            tracker.id,
                            DeviceStatesAnalytics.OpenedBy.OPENED_BY_LIVE_CLICKED
                        )
                        return
                    }
                    TrackerState.NoSubscription, TrackerState.Unknown -> {
                        return
                    }

                    TrackerState.Operational, TrackerState.InaccuratePosition -> {
                        // Nothing to do
                    }
                }

                // Only INACTIVE goes on to the battery step, and it centers the map first, so
                // centering happens even if the battery warning then appears. ACTIVE and
                // RECONNECTING both offer the stop dialog instead.
                when (tracker.liveTrackingInfo.state) {
                    KartaTracker.LiveTrackingInfo.State.ACTIVE -> {
                        renderer.showStopLiveTrackingDialog()
                        return
                    }

                    KartaTracker.LiveTrackingInfo.State.PENDING_ACTIVE -> {
                        renderer.showPendingLiveTrackingDialog()
                        return
                    }

                    KartaTracker.LiveTrackingInfo.State.INACTIVE -> {
                        zoomDelegate.centerToActiveTracker()
                    }

                    KartaTracker.LiveTrackingInfo.State.RECONNECTING -> {
                        renderer.showStopLiveTrackingDialog()
                        return
                    }

                    KartaTracker.LiveTrackingInfo.State.PENDING_INACTIVE -> {
                        return
                    }
                }

                // For example, with skip true the tracker starts at any level; with skip false, a
                // level of 5 shows the warning and a level of 50 starts tracking.
                if (skipBatteryLevelCheck)
                    startLiveTracking(tracker)
                else if (tracker.hardware.batteryLevel < MAX_BATTERY_LEVEL_FOR_WARNING)
                    renderer.showBatteryWarningDialog()
                else
                    startLiveTracking(tracker)
            }
        }
    }

    private fun startLiveTracking(tracker: KartaTracker) {
        // Only failure is handled here: it logs and shows the failure dialog for this tracker.
        // Success has no handler.
        delegateDisposables.add(
            repository.startLiveTracking(tracker.remoteId)
                .subscribeOn(workScheduler)
                .observeOn(uiScheduler)
                .subscribeBy(
                    onError = {
                        SLog.e("Failed to start live tracking")
                        renderer?.showFailedToStartLiveTrackingDialog(tracker)
                    },
                    onComplete = { }
                )
        )
    }
}
