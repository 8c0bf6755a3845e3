/*
 * Works out which single status message the map screen should show and pushes it to the renderer,
 * or null when no message applies. The use case combines network status, the active tracker and
 * the email activation flag into one stream. Each emission is mapped through a fixed priority
 * order. Repeated equal results are dropped, the work runs on the work scheduler, and the message
 * is delivered on the UI scheduler. The returned Disposable is the only handle for stopping
 * updates.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.message.usecase

import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.LiveTrackingInfo
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.Owner
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.rx.mapToOptional
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

class UpdateMessageUseCase(dependency: Karta.Presenter.UseCaseDependency) : UseCase,
        Karta.Presenter.UseCaseDependency by dependency {

    override fun subscribe(): Disposable {
        // combineLatest emits nothing until all three sources have emitted at least once, and
        // after that it re-evaluates the message whenever any one of them changes.
        return Observables.combineLatest(
                repository.observeNetworkStatus(),
                trackerCache.observeActiveTrackerChanges(),
                repository.observeEmailActivationStatus()
        )
                .mapToOptional { (isNetworkConnected, activeTracker, isActivated) ->
                    when {
                        // Being offline outranks every tracker state, so no subscription or live
                        // tracking message can show while the network is down.
                        isNetworkConnected.not() -> Message.OFFLINE
                        else -> {
                            // Subscription problems of the own tracker take precedence over the live tracking state
                            when (activeTracker.owner) {
                                is Owner.Me -> when (activeTracker.owner.subscriptionStatus) {
                                    is Subscription.SubscriptionStatus.Dunning,
                                    is Subscription.SubscriptionStatus.WillBePaused,
                                    is Subscription.SubscriptionStatus.Active -> Unit
                                    is Subscription.SubscriptionStatus.Expired -> return@mapToOptional Message.EXPIRED
                                    is Subscription.SubscriptionStatus.Paused,
                                    is Subscription.SubscriptionStatus.ServicePaused -> return@mapToOptional Message.PAUSED
                                    // An unknown subscription status yields an empty result, which
                                    // onNext passes to the renderer as null, hiding any message
                                    // even if live tracking is active.
                                    Subscription.SubscriptionStatus.Unknown -> return@mapToOptional null
                                }
                                Owner.Demo, Owner.Share -> Unit
                            }
                            // Only Me owners with Active, Dunning or WillBePaused status, plus
                            // Demo and Share owners, reach this point.
                            when (activeTracker.liveTrackingInfo.state) {
                                LiveTrackingInfo.State.ACTIVE -> when {
                                    // This is true when the location is null or stale, so an
                                    // active session with no fix yet shows SEARCHING_FOR_GPS
                                    // rather than LIVE.
                                    activeTracker.location?.isStaleLocation() != false -> Message.SEARCHING_FOR_GPS
                                    else -> Message.LIVE
                                }
                                LiveTrackingInfo.State.PENDING_ACTIVE -> Message.START_LIVE_TRACKING
                                LiveTrackingInfo.State.INACTIVE -> when {
                                    // The checks are ordered, so a nearby tracker that is not
                                    // reporting shows CAUTION even when the owner is in dunning or
                                    // the email is unverified.
                                    activeTracker.isNearby && activeTracker.state is TrackerState.NotReporting -> Message.CAUTION
                                    // Dunning passes through the subscription check above without
                                    // a message, so ADD_PAYMENT appears only while live tracking
                                    // is inactive.
                                    activeTracker.owner is Owner.Me && activeTracker.owner.subscriptionStatus is Subscription.SubscriptionStatus.Dunning -> Message.ADD_PAYMENT
                                    isActivated.not() -> Message.VERIFY_MAIL
                                    else -> null
                                }
                                LiveTrackingInfo.State.RECONNECTING -> Message.RECONNECT_LIVE_TRACKING
                                LiveTrackingInfo.State.PENDING_INACTIVE -> Message.STOP_LIVE_TRACKING
                            }
                        }
                    }
                }
                .distinctUntilChanged()
                .subscribeOn(workScheduler)
                .observeOn(uiScheduler)
                .subscribeBy(
                        onError = defaultOnError,
                        onNext = { message -> renderer?.updateMessage(message.toNullable()) }
                )
    }

    /**
     * The renderer receives one of these values, or null when no message applies.
     */
    enum class Message {
        OFFLINE, PAUSED, EXPIRED, LIVE, SEARCHING_FOR_GPS, START_LIVE_TRACKING, CAUTION, ADD_PAYMENT, VERIFY_MAIL, RECONNECT_LIVE_TRACKING, STOP_LIVE_TRACKING
    }
}
