/*
 * Derives the live-tracking button state from the active tracker and the network status, and
 * pushes it to the renderer. The checks run in a fixed order. No network disables the button, and
 * a tracker without LIVE_TRACKING hides it. The owner's subscription can then hide or disable it.
 * Only after that do the tracker state and the live-tracking state choose between ACTIVE, ENABLED
 * and DISABLED. Repeated states are dropped.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.live.usecase

import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.view.ui.MapHeader
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

class ObserveLiveButtonStateUseCase(dependency: Karta.Presenter.UseCaseDependency) :
    UseCase, Karta.Presenter.UseCaseDependency by dependency {

    override fun subscribe(): Disposable {
        return Observables.combineLatest(
            trackerCache.observeActiveTrackerChanges(),
            repository.observeNetworkStatus()
        ).map { (tracker, isNetworkAvailable) ->
            if (!isNetworkAvailable) {
                // Network loss overrides every other check, so while offline even a tracker
                // without live tracking shows a disabled button rather than none.
                MapHeader.ButtonState.DISABLED
            } else if (!tracker.capabilities.contains(TrackerCapability.LIVE_TRACKING)) {
                MapHeader.ButtonState.GONE
            } else {
                when (val owner = tracker.owner) {
                    is KartaTracker.Owner.Me -> {
                        // Only the user's own trackers are gated by subscription. Active,
                        // WillBePaused and Dunning fall through to the tracker-state checks below.
                        when (owner.subscriptionStatus) {
                            is Subscription.SubscriptionStatus.Active,
                            is Subscription.SubscriptionStatus.WillBePaused,
                            is Subscription.SubscriptionStatus.Dunning -> {
                                // Live tracking is allowed
                            }
                            Subscription.SubscriptionStatus.Unknown, is Subscription.SubscriptionStatus.Expired -> {
                                // return@map ends the lambda early with this value and skips the
                                // tracker-state checks.
                                return@map MapHeader.ButtonState.GONE
                            }
                            is Subscription.SubscriptionStatus.Paused, is Subscription.SubscriptionStatus.ServicePaused -> {
                                return@map MapHeader.ButtonState.DISABLED
                            }
                        }
                    }
                    // Demo and shared trackers skip the subscription check.
                    KartaTracker.Owner.Demo,
                    KartaTracker.Owner.Share -> {
                        // Live tracking is allowed
                    }
                }

                when (tracker.state) {
                    TrackerState.Operational,
                    TrackerState.InaccuratePosition -> {
                        // With a usable position, ACTIVE and RECONNECTING show the button as
                        // ACTIVE, and the pending and inactive states show ENABLED. For example, a
                        // PENDING_ACTIVE tracker shows ENABLED.
                        when (tracker.liveTrackingInfo.state) {
                            KartaTracker.LiveTrackingInfo.State.ACTIVE, KartaTracker.LiveTrackingInfo.State.RECONNECTING -> MapHeader.ButtonState.ACTIVE
                            KartaTracker.LiveTrackingInfo.State.PENDING_ACTIVE, KartaTracker.LiveTrackingInfo.State.INACTIVE, KartaTracker.LiveTrackingInfo.State.PENDING_INACTIVE -> MapHeader.ButtonState.ENABLED
                        }
                    }
                    // Without a current position or subscription the button is disabled, whatever
                    // the live-tracking state.
                    TrackerState.NoPosition,
                    is TrackerState.NotReporting,
                    TrackerState.Unknown,
                    TrackerState.NoSubscription -> MapHeader.ButtonState.DISABLED
                }
            }
        }
            .distinctUntilChanged()
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = { buttonState -> renderer?.setLiveButtonState(buttonState) })
    }
}
