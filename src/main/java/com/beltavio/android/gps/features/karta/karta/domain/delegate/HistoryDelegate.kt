/*
 * Decides whether the map can enter history mode and keeps the history button's state current. A
 * click checks, in order, the active tracker, the network, the owner's subscription and then the
 * tracker state. It then either switches the screen mode to HISTORY and asks the history presenter
 * to load, or shows a status view instead. While the delegate is resumed, a use case combines
 * network status with active-tracker changes and pushes the resulting button state to the
 * renderer. pause must follow each resume, because each resume adds a new subscription.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate

import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.gps.analytics.DeviceStatesAnalytics
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.demo.analytics.GpsDemoModeAnalytics
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.view.ui.MapHeader
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import kotlin.reflect.KFunction

/**
 * updateState is held as a KFunction and only called later through an unchecked cast to a
 * ScreenMode setter. getHistoryPresenter may return null, and then history mode is entered without
 * loading anything.
 */
class HistoryDelegate(
    val dependency: Karta.Presenter.DelegateDependency,
    val updateState: KFunction<Unit>,
    val getHistoryPresenter: () -> History.Presenter?,
    val demoModeAnalytics: GpsDemoModeAnalytics
) : Karta.Presenter.DelegateDependency by dependency, Delegate {

    /**
     * Holds only the button-state subscription, so it is live only between resume and pause.
     */
    private val uiDisposables = CompositeDisposable()

    override fun pause() {
        // clear disposes the subscriptions but leaves the container usable for the next resume.
        uiDisposables.clear()
    }

    override fun resume() {
        // Calling resume twice without a pause in between leaves two subscriptions updating the
        // same button.
        uiDisposables += ObserveButtonState(useCaseDependency).subscribe()
    }

    fun onHistoryButtonClicked() {
        // With no active tracker, the click is ignored without any feedback.
        val activeKartaTracker = trackerCache.activeTracker ?: return

        if (!repository.isNetworkAvailable) {
            renderer?.showNoNetworkErrorDialog()
            return
        }

        // Deferred as a lambda so that the subscription gate below runs first for owned trackers.
        // Demo and Share trackers skip that gate.
        val showHistory = {
            when (activeKartaTracker.state) {
                is TrackerState.NotReporting, TrackerState.InaccuratePosition,
                TrackerState.Operational -> {
                    enableHistoryMode()
                }
                TrackerState.Unknown -> {
                    SLog.e("Unknown tracker state")
                }
                TrackerState.NoSubscription -> {
                    renderer?.showSubscriptionStatusView(
                        petId = activeKartaTracker.id,
                        openedBy = DeviceStatesAnalytics.OpenedBy.OPENED_BY_HISTORY_CLICKED

                    )
                }
                TrackerState.NoPosition -> {
                    renderer?.showTrackerStatusView(
                        petId = activeKartaTracker.id,
                        openedBy = DeviceStatesAnalytics.OpenedBy.OPENED_BY_HISTORY_CLICKED
                    )
                }
            }
        }

        // For example, an owner whose subscription is Expired gets the subscription status view
        // here. ObserveButtonState still enables the button for that owner, based on tracker
        // state.
        when (val owner = activeKartaTracker.owner) {
            is KartaTracker.Owner.Me -> {
                when (owner.subscriptionStatus) {
                    is Subscription.SubscriptionStatus.WillBePaused,
                    is Subscription.SubscriptionStatus.Dunning,
                    is Subscription.SubscriptionStatus.Active -> {
                        showHistory()
                    }
                    is Subscription.SubscriptionStatus.Expired,
                    is Subscription.SubscriptionStatus.Paused,
                    is Subscription.SubscriptionStatus.ServicePaused -> {
                        renderer?.showSubscriptionStatusView(
                            petId = activeKartaTracker.id,
                            openedBy = DeviceStatesAnalytics.OpenedBy.OPENED_BY_HISTORY_CLICKED
                        )
                    }
                    // An unknown subscription is only logged, so the user sees no response to the
                    // click.
                    Subscription.SubscriptionStatus.Unknown -> {
                        SLog.e("unknown subscription state")
                    }
                }
            }
            KartaTracker.Owner.Demo -> {
                showHistory()
            }
            KartaTracker.Owner.Share -> {
                showHistory()
            }
        }
    }

    private fun enableHistoryMode() {
        // The active tracker is looked up again here and only decides the analytics call. The
        // caller already checked the tracker state.
        val tracker = trackerCache.activeTracker ?: return

        when (val owner = tracker.owner) {
            is KartaTracker.Owner.Me -> {
                // Nothing to track here
            }
            KartaTracker.Owner.Demo -> {
                demoModeAnalytics.interaction.history(repository.isDemoGuest)
            }
            KartaTracker.Owner.Share -> {
                // Nothing to track here
            }
        }

        // The runtime check covers only the function arity, because generic types are erased. If
        // updateState does not take exactly one argument, this throws a ClassCastException. The
        // mode is set before the load starts.
        @Suppress("UNCHECKED_CAST")
        (updateState as (ScreenModeDelegate.ScreenMode) -> Unit)(ScreenModeDelegate.ScreenMode.HISTORY)

        getHistoryPresenter()?.loadHistory()
    }

    /**
     * Maps network status and the active tracker to the history button state while the screen is
     * resumed.
     */
    class ObserveButtonState(
        dependency: Karta.Presenter.UseCaseDependency
    ) : UseCase, Karta.Presenter.UseCaseDependency by dependency {
        override fun subscribe(): Disposable {
            // combineLatest emits only after both sources have emitted once, then on every change
            // of either. Mapping runs on workScheduler, and results arrive on uiScheduler.
            // distinctUntilChanged lets the renderer see only actual changes.
            return Observables.combineLatest(
                repository.observeNetworkStatus(),
                trackerCache.observeActiveTrackerChanges()
            )
                .map { (isNetworkAvailable, tracker) ->
                    return@map when {
                        // When offline, the button is DISABLED whatever the tracker or owner,
                        // which matches the click handler's network dialog.
                        !isNetworkAvailable -> {
                            MapHeader.ButtonState.DISABLED
                        }
                        else -> {
                            when (val owner = tracker.owner) {
                                is KartaTracker.Owner.Me -> {
                                    // Paused, ServicePaused and Unknown force DISABLED. The other
                                    // statuses defer to the tracker state.
                                    when (owner.subscriptionStatus) {
                                        is Subscription.SubscriptionStatus.Expired,
                                        is Subscription.SubscriptionStatus.WillBePaused,
                                        is Subscription.SubscriptionStatus.Dunning,
                                        is Subscription.SubscriptionStatus.Active -> {
                                            MapHeader.ButtonState.fromTrackerState(tracker.state)
                                        }
                                        is Subscription.SubscriptionStatus.Paused,
                                        is Subscription.SubscriptionStatus.ServicePaused,
                                        Subscription.SubscriptionStatus.Unknown -> {
                                            MapHeader.ButtonState.DISABLED
                                        }
                                    }
                                }
                                KartaTracker.Owner.Demo -> {
                                    MapHeader.ButtonState.fromTrackerState(tracker.state)
                                }
                                KartaTracker.Owner.Share -> {
                                    MapHeader.ButtonState.fromTrackerState(tracker.state)
                                }
                            }
                        }
                    }
                }
                .subscribeOn(workScheduler)
                .observeOn(uiScheduler)
                .distinctUntilChanged()
                .subscribeBy(
                    onError = defaultOnError,
                    onNext = { renderer?.setHistoryButtonState(it) }
                )
        }
    }
}

/**
 * Maps tracker state to the button state. For example, Operational gives ENABLED, NoSubscription
 * gives GONE, and NoPosition gives DISABLED.
 */
fun MapHeader.ButtonState.Companion.fromTrackerState(trackerState: TrackerState): MapHeader.ButtonState {
    return when (trackerState) {
        is TrackerState.NotReporting, TrackerState.InaccuratePosition,
        TrackerState.Operational -> {
            MapHeader.ButtonState.ENABLED
        }
        TrackerState.NoSubscription -> {
            // NoSubscription hides the button entirely rather than disabling it.
            MapHeader.ButtonState.GONE
        }
        TrackerState.Unknown, TrackerState.NoPosition -> {
            MapHeader.ButtonState.DISABLED
        }
    }
}
