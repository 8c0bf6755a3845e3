/*
 * Maps a KartaTracker to the header color shown for it. Live tracking is checked first. Otherwise
 * the owner kind picks the rules: own trackers need a usable subscription before their state
 * counts, demo trackers map state alone, and shared trackers let proximity override state. The
 * whens are expressions with no else, so any new owner, subscription status or tracker state must
 * get a branch here before this compiles.
 */
@file:JvmName("UpdateHeaderColorUseCaseKt")

package com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase

import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker

fun UpdateHeaderColorUseCase.HeaderColor.Companion.fromTracker(tracker: KartaTracker) = when {
    // An ACTIVE or RECONNECTING live session yields LIVE for every owner, before subscription,
    // state or proximity are looked at.
    listOf(
        KartaTracker.LiveTrackingInfo.State.ACTIVE,
        KartaTracker.LiveTrackingInfo.State.RECONNECTING
    ).contains(tracker.liveTrackingInfo.state) -> UpdateHeaderColorUseCase.HeaderColor.LIVE
    else -> {
        when (tracker.owner) {
            is KartaTracker.Owner.Me -> {
                // Only Active, WillBePaused and Dunning let the tracker state decide. Expired,
                // Paused, ServicePaused and Unknown give ERROR even when the tracker is nearby.
                val single = when (val subscriptionStatus = tracker.owner.subscriptionStatus) {
                    is Subscription.SubscriptionStatus.Active,
                    is Subscription.SubscriptionStatus.WillBePaused,
                    is Subscription.SubscriptionStatus.Dunning -> {
                        // Within a usable subscription, isNearby turns Operational, NotReporting,
                        // InaccuratePosition and NoPosition into NEARBY. NoSubscription and
                        // Unknown stay ERROR regardless of proximity.
                        when (tracker.state) {
                            TrackerState.Operational -> {
                                if (tracker.isNearby) UpdateHeaderColorUseCase.HeaderColor.NEARBY else UpdateHeaderColorUseCase.HeaderColor.OPERATIONAL
                            }
                            is TrackerState.NotReporting -> {
                                if (tracker.isNearby)
                                    UpdateHeaderColorUseCase.HeaderColor.NEARBY
                                else
                                    UpdateHeaderColorUseCase.HeaderColor.ERROR
                            }
                            TrackerState.InaccuratePosition -> {
                                if (tracker.isNearby) UpdateHeaderColorUseCase.HeaderColor.NEARBY else UpdateHeaderColorUseCase.HeaderColor.INACCURATE
                            }
                            TrackerState.NoPosition -> {
                                if (tracker.isNearby)
                                    UpdateHeaderColorUseCase.HeaderColor.NEARBY
                                else
                                    UpdateHeaderColorUseCase.HeaderColor.ERROR
                            }
                            // For example, an own tracker with an Active subscription, state
                            // NoSubscription and isNearby true gives ERROR, not NEARBY.
                            TrackerState.NoSubscription -> {
                                UpdateHeaderColorUseCase.HeaderColor.ERROR
                            }
                            TrackerState.Unknown -> {
                                UpdateHeaderColorUseCase.HeaderColor.ERROR
                            }
                        }
                    }
                    is Subscription.SubscriptionStatus.Expired -> {
                        UpdateHeaderColorUseCase.HeaderColor.ERROR
                    }
                    is Subscription.SubscriptionStatus.Paused -> {
                        UpdateHeaderColorUseCase.HeaderColor.ERROR
                    }
                    is Subscription.SubscriptionStatus.ServicePaused -> {
                        UpdateHeaderColorUseCase.HeaderColor.ERROR
                    }
                    Subscription.SubscriptionStatus.Unknown -> {
                        UpdateHeaderColorUseCase.HeaderColor.ERROR
                    }
                }
                single
            }
            is KartaTracker.Owner.Demo -> {
                // Demo trackers ignore isNearby, so this branch never yields NEARBY. Apart from
                // Operational, InaccuratePosition is the only state that avoids ERROR.
                when (tracker.state) {
                    TrackerState.Operational -> UpdateHeaderColorUseCase.HeaderColor.OPERATIONAL
                    is TrackerState.NotReporting -> UpdateHeaderColorUseCase.HeaderColor.ERROR
                    TrackerState.InaccuratePosition -> UpdateHeaderColorUseCase.HeaderColor.INACCURATE
                    TrackerState.NoPosition -> UpdateHeaderColorUseCase.HeaderColor.ERROR
                    TrackerState.NoSubscription -> UpdateHeaderColorUseCase.HeaderColor.ERROR
                    TrackerState.Unknown -> UpdateHeaderColorUseCase.HeaderColor.ERROR
                }
            }
            KartaTracker.Owner.Share -> {
                // Unlike the own-tracker branch, proximity is checked before state here. A nearby
                // shared tracker in Unknown or NoSubscription state therefore gives NEARBY.
                if (tracker.isNearby) UpdateHeaderColorUseCase.HeaderColor.NEARBY else {
                    // Away from the phone, shared trackers follow the same state mapping as demo
                    // trackers.
                    when (tracker.state) {
                        TrackerState.Operational -> UpdateHeaderColorUseCase.HeaderColor.OPERATIONAL
                        is TrackerState.NotReporting -> UpdateHeaderColorUseCase.HeaderColor.ERROR
                        TrackerState.InaccuratePosition -> UpdateHeaderColorUseCase.HeaderColor.INACCURATE
                        TrackerState.NoPosition -> UpdateHeaderColorUseCase.HeaderColor.ERROR
                        TrackerState.NoSubscription -> UpdateHeaderColorUseCase.HeaderColor.ERROR
                        TrackerState.Unknown -> UpdateHeaderColorUseCase.HeaderColor.ERROR
                    }
                }
            }
        }
    }
}
