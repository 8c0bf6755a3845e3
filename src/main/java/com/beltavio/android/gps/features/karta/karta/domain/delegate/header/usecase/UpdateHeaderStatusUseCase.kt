/*
 * Works out which single header status to show for the active tracker and hands it to the
 * renderer. Each change of active tracker arrives as a (previous, current) pair from
 * RxCompat.scan. Live tracking is checked first, then owner and subscription, and otherwise
 * fromTracker decides from the tracker state. switchMap keeps only the inner Observable for the
 * newest tracker, so a delayed status from fromTracker is dropped if another change arrives first.
 * Work runs on workScheduler and rendering on uiScheduler.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase

import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.LiveTrackingInfo
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.Owner
import com.beltavio.android.gps.features.karta.karta.Karta.Presenter.UseCaseDependency
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Observable
import io.reactivex.Observable.just
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class UpdateHeaderStatusUseCase(
    useCaseDependency: UseCaseDependency
) : UseCase, UseCaseDependency by useCaseDependency {

    override fun subscribe(): Disposable {
        return RxCompat.scan(trackerCache.observeActiveTrackerChanges())
            .switchMap { (previous, current) ->
                return@switchMap when {
                    // An ACTIVE or RECONNECTING live-tracking state wins over every owner,
                    // subscription and tracker state.
                    listOf(
                        LiveTrackingInfo.State.ACTIVE, LiveTrackingInfo.State.RECONNECTING
                    ).contains(current.liveTrackingInfo.state) -> {
                        Observable.just(HeaderStatus.Live)
                    }
                    else -> {
                        when (current.owner) {
                            is Owner.Me -> {
                                // Only the Me owner has a subscription status, so Share and Demo
                                // trackers can never show Paused.
                                val subscriptionStatus = current.owner.subscriptionStatus
                                when (subscriptionStatus) {
                                    is SubscriptionStatus.Expired,
                                    is SubscriptionStatus.Active,
                                    is SubscriptionStatus.WillBePaused,
                                    is SubscriptionStatus.Dunning,
                                    SubscriptionStatus.Unknown -> {
                                        // Subscription states other than the two paused ones leave
                                        // the choice to the tracker state.
                                        HeaderStatus.State.fromTracker(previous, current)
                                    }
                                    is SubscriptionStatus.ServicePaused,
                                    is SubscriptionStatus.Paused -> {
                                        Observable.just(HeaderStatus.Paused)
                                    }
                                }
                            }
                            // Share and Demo owners skip the subscription check and go straight to
                            // the tracker state.
                            Owner.Share,
                            is Owner.Demo -> {
                                HeaderStatus.State.fromTracker(previous, current)
                            }
                        }
                    }
                }
            }
            .distinctUntilChanged()
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError, onNext = {
                    renderer?.updateHeaderStatus(it)
                }
            )
    }

    /**
     * Chooses Nearby, Address or plain State from the tracker state, and for one case from the
     * previous state of the same tracker.
     */
    private fun HeaderStatus.State.Companion.fromTracker(oldTracker: KartaTracker?, newTracker: KartaTracker): Observable<out HeaderStatus> {
        // Nearby is preferred over address and state text wherever it is checked; NoSubscription
        // and Unknown never check it.
        return when (newTracker.state) {
            TrackerState.Operational -> {
                when {
                    newTracker.isNearby -> {
                        just(HeaderStatus.Nearby)
                    }
                    // No address for an Operational tracker: the plain state is shown, at once or
                    // after a delay, depending on the previous tracker.
                    newTracker.location?.address == null -> {
                        // A null previous state also covers the first emission, where there is no
                        // previous tracker, and a switch from another tracker.
                        when (oldTracker?.takeIf { it.id == newTracker.id }?.state) {
                            TrackerState.Operational -> {
                                // Example: the same tracker was Operational with an address and is
                                // now Operational without one, so State(Operational) appears only
                                // after 5 seconds. If the next change comes within those 5
                                // seconds, switchMap drops the delayed value and the old header
                                // stays.
                                when (oldTracker?.location?.address) {
                                    null -> {
                                        just(HeaderStatus.State(state = newTracker.state))
                                    }
                                    else -> {
                                        just(HeaderStatus.State(state = newTracker.state)).delay(5, TimeUnit.SECONDS)
                                    }
                                }
                            }
                            TrackerState.NoSubscription,
                            is TrackerState.NotReporting,
                            TrackerState.InaccuratePosition,
                            TrackerState.Unknown,
                            TrackerState.NoPosition,
                            null -> {
                                just(HeaderStatus.State(state = newTracker.state))
                            }
                        }
                    }
                    else -> {
                        // location is known to be non-null here, because the branch above catches
                        // a null location or a null address.
                        just(HeaderStatus.Address(address = newTracker.location.address))
                    }
                }
            }
            TrackerState.NoSubscription,
            TrackerState.Unknown -> {
                just(HeaderStatus.State(state = newTracker.state))
            }
            is TrackerState.NotReporting,
            TrackerState.InaccuratePosition,
            TrackerState.NoPosition -> {
                when {
                    newTracker.isNearby -> {
                        just(HeaderStatus.Nearby)
                    }
                    else -> {
                        just(HeaderStatus.State(state = newTracker.state))
                    }
                }
            }
        }
    }

    /**
     * Every possible header display. The renderer gets exactly one of these at a time.
     */
    sealed class HeaderStatus {

        data class State(val state: TrackerState) : HeaderStatus() {
            /**
             * An empty companion, so that fromTracker can be declared as an extension on it and
             * called as HeaderStatus.State.fromTracker.
             */
            companion object
        }

        object Nearby : HeaderStatus()

        object Live : HeaderStatus()

        data class Address(val address: String) : HeaderStatus()

        object Paused : HeaderStatus()
    }
}
