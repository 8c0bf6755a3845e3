/*
 * Feeds the header with a time and nearby info for the active tracker, recomputed every
 * UPDATE_RATE milliseconds. combineLatest pairs the newest tracker with each timer tick. The same
 * pair is therefore sent to the renderer again on every tick, even when the tracker has not
 * changed, because there is no distinct filter. The time chosen depends on the tracker state and,
 * for NoSubscription, on the owner's subscription.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase

import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.Owner
import com.beltavio.android.gps.features.karta.karta.Karta.Presenter.UseCaseDependency
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import kotlin.math.max

internal class UpdateHeaderTimeUseCase(
    useCaseDependency: UseCaseDependency
) : UseCase, UseCaseDependency by useCaseDependency {

    override fun subscribe(): Disposable {
        val activeTracker = trackerCache.observeActiveTrackerChanges()

        // Zero initial delay: the first tick fires at once, so a value is emitted as soon as the
        // first tracker arrives.
        val updateTimer = Observable.interval(0, UPDATE_RATE, TimeUnit.MILLISECONDS)

        return Observables.combineLatest(activeTracker, updateTimer)
            .map { (tracker, _) ->
                val updateTime = tracker.location?.positionTime.let {
                    max(it ?: 0L, tracker.hardware.reportTime)
                }

                when (tracker.state) {
                    // The time is the position time alone, which may be null, and the tracker's
                    // nearby info is passed along with it.
                    TrackerState.Operational,
                    TrackerState.InaccuratePosition -> {
                        Pair(
                            tracker.location?.positionTime,
                            tracker.location?.nearbyInfo
                        )
                    }
                    is TrackerState.NotReporting -> {
                        // The later of position and report time is used, and nearby info is left
                        // out.
                        Pair(updateTime, null)
                    }
                    TrackerState.NoSubscription -> {
                        when (val owner = tracker.owner) {
                            is Owner.Me -> {
                                when (val status = owner.subscriptionStatus) {
                                    is SubscriptionStatus.Expired -> {
                                        // Only an expired subscription of the Me owner shows a
                                        // time, namely its expiredAt.
                                        Pair(status.expiredAt, null)
                                    }
                                    is SubscriptionStatus.Active,
                                    is SubscriptionStatus.Dunning,
                                    is SubscriptionStatus.Paused,
                                    is SubscriptionStatus.ServicePaused,
                                    is SubscriptionStatus.WillBePaused,
                                    SubscriptionStatus.Unknown -> {
                                        Pair(null, null)
                                    }
                                }
                            }
                            Owner.Share,
                            Owner.Demo -> {
                                Pair(null, null)
                            }
                        }
                    }
                    TrackerState.Unknown,
                    TrackerState.NoPosition -> {
                        // A null time and null nearby info still reach the renderer on every tick.
                        Pair(null, null)
                    }
                }
            }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = { (time, nearbyInfo) ->
                    renderer?.updateHeaderTime(time, nearbyInfo)
                }
            )
    }

    companion object {
        /**
         * Timer period in milliseconds, so 5000 is a refresh every 5 seconds.
         */
        const val UPDATE_RATE = 5000L
    }
}
