/*
 * Drives the map screen header while the screen is visible. `resume` builds four header use cases
 * from the shared `useCaseDependency`, plus a name use case fed by active tracker changes, and
 * subscribes them all into one composite. `pause` cancels them, so calls should alternate. Clicks
 * and status bar colour read the current active tracker from `trackerCache` and push results to
 * the renderer.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.header

import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.gps.analytics.DeviceStatesAnalytics
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.karta.common.domain.usecase.UpdateHeaderNameUseCase
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase.UpdateHeaderColorUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase.UpdateHeaderStatusUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase.UpdateHeaderTimeUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase.UpdateLocationIconUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase.fromTracker
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

/**
 * Every `DelegateDependency` member, such as `renderer`, `trackerCache` and `useCaseDependency`,
 * is forwarded to the constructor argument.
 */
internal class HeaderDelegate(private val dependency: Karta.Presenter.DelegateDependency) :
    Delegate,
    Karta.Presenter.DelegateDependency by dependency {

    /**
     * Holds the subscriptions started in `resume`. `clear` disposes them but leaves the container
     * usable, so the next `resume` can add to it again.
     */
    private val uiDisposables = CompositeDisposable()

    override fun pause() {
        uiDisposables.clear()
    }

    override fun resume() {
        // Each constructor reference is invoked with `useCaseDependency`, subscribed at once, and
        // the resulting disposables are added together to `uiDisposables`.
        listOf(
            ::UpdateHeaderColorUseCase,
            ::UpdateHeaderStatusUseCase,
            ::UpdateHeaderTimeUseCase,
            ::UpdateLocationIconUseCase
        )
            .map { useCaseProvider -> useCaseProvider.invoke(useCaseDependency) }
            .map { useCase -> useCase.subscribe() }
            .let { disposables -> RxCompat.addAll(uiDisposables, disposables) }

        // The name use case also needs the active tracker change stream. With a null renderer,
        // name updates are silently dropped.
        uiDisposables += UpdateHeaderNameUseCase(useCaseDependency, trackerCache.observeActiveTrackerChanges()) { name, hasSharedLocation ->
            renderer?.updateHeaderName(name, hasSharedLocation)
        }.subscribe()
    }

    fun onStatusClicked() {
        trackerCache.activeTracker?.let { tracker ->
            // Only the owner's own expired or paused subscription opens the subscription view;
            // every other case falls back to the tracker state
            val subscriptionStatus = (tracker.owner as? KartaTracker.Owner.Me)?.subscriptionStatus
            // If the subscription is not in those three states and the tracker state is outside
            // the four listed, the click does nothing.
            val state = tracker.state
            if (subscriptionStatus is Subscription.SubscriptionStatus.Expired ||
                subscriptionStatus is Subscription.SubscriptionStatus.Paused ||
                subscriptionStatus is Subscription.SubscriptionStatus.ServicePaused
            ) {
                renderer?.showSubscriptionStatusView(
                    tracker.id,
                    DeviceStatesAnalytics.OpenedBy.OPENED_BY_HEADER
                )
            } else if (state == TrackerState.Operational ||
                state == TrackerState.NoPosition ||
                state == TrackerState.InaccuratePosition ||
                state is TrackerState.NotReporting
            ) {
                renderer?.showTrackerStatusView(
                    tracker.id,
                    DeviceStatesAnalytics.OpenedBy.OPENED_BY_HEADER
                )
            }
        }
    }

    /**
     * Uses the same tracker-to-colour mapping as the header colour use case. It does nothing when
     * there is no active tracker.
     */
    fun updateStatusBarColor() {
        trackerCache.activeTracker?.let { tracker ->
            renderer?.updateStatusBarColor(UpdateHeaderColorUseCase.HeaderColor.fromTracker(tracker))
        }
    }
}
