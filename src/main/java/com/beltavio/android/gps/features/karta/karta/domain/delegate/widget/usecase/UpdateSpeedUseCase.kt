/*
 * Turns the speed-display setting and the active tracker into commands for the map's speed widget.
 * combineLatest emits again whenever either source changes. Each pair of values becomes one of
 * three results: hide, error, or a speed in km/h. Repeated results are dropped, and the rest are
 * delivered to the renderer on the UI scheduler.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase

import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.LiveTrackingInfo
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.Owner
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

class UpdateSpeedUseCase(dependency: Karta.Presenter.UseCaseDependency) :
    UseCase,
    Karta.Presenter.UseCaseDependency by dependency {
    /**
     * Update is a data class, so distinctUntilChanged compares the speed value, while Hide and
     * Error are singletons.
     */
    sealed class SpeedWidgetUpdate {
        object Hide : SpeedWidgetUpdate()
        object Error : SpeedWidgetUpdate()
        data class Update(val speed: Float) : SpeedWidgetUpdate()
    }

    /**
     * The caller owns the returned Disposable. An upstream error goes to defaultOnError and ends
     * the stream, and an emission is lost while renderer is null.
     */
    override fun subscribe(): Disposable {
        return Observables.combineLatest(
            repository.observeShowSpeedOption(),
            trackerCache.observeActiveTrackerChanges(),
        ).map { (showSpeed, activeTracker) ->

            // Speed in m/s converted to km/h
            val speedUpdate: SpeedWidgetUpdate by lazy {
                // The speed is computed lazily, so it is only read in the branches that show it. A
                // missing location or speed gives Error rather than Hide. For example, 10 m/s
                // becomes 36 km/h.
                activeTracker.location?.speed?.let { speed ->
                    SpeedWidgetUpdate.Update(speed.toDouble().toFloat() * 3.6f)
                } ?: SpeedWidgetUpdate.Error
            }

            // A disabled option wins over every tracking state.
            if (showSpeed.not())
                SpeedWidgetUpdate.Hide
            else when (activeTracker.liveTrackingInfo.state) {
                LiveTrackingInfo.State.ACTIVE, LiveTrackingInfo.State.RECONNECTING -> {
                    // Your own tracker shows speed only with an active premium and gives Error
                    // otherwise. Shared and demo trackers always show it.
                    when (val owner = activeTracker.owner) {
                        is Owner.Me -> if (owner.isActivePremium) speedUpdate else SpeedWidgetUpdate.Error
                        Owner.Share, Owner.Demo -> speedUpdate
                    }
                }
                // Speed is hidden while live tracking isn't running
                LiveTrackingInfo.State.INACTIVE,
                LiveTrackingInfo.State.PENDING_ACTIVE,
                LiveTrackingInfo.State.PENDING_INACTIVE,
                -> SpeedWidgetUpdate.Hide
            }
        }
            .distinctUntilChanged()
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = {
                    renderer?.updateSpeedWidget(it)
                }
            )
    }
}
