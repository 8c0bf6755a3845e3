/*
 * Turns the debug-mode flag and the active tracker into the location icon the renderer shows.
 * combineLatest re-evaluates whenever either source emits, once both have emitted at least once.
 * distinctUntilChanged drops repeats, so the renderer is called only when the icon changes.
 * Mapping runs on workScheduler and rendering on uiScheduler.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase

import com.beltavio.android.commons.data.models.tracker.LocationSensor
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

class UpdateLocationIconUseCase(dependency: Karta.Presenter.UseCaseDependency) : UseCase,
    Karta.Presenter.UseCaseDependency by dependency {

    override fun subscribe(): Disposable {
        return Observables.combineLatest(
            repository.observeDebugMode(),
            trackerCache.observeActiveTrackerChanges()
        ).map { (debugMode, tracker) ->
            if (!debugMode) {
                LocationIcon.NONE
            } else {
                // In debug mode only WIFI and PHONE fixes get an icon. A tracker with no location,
                // or with a CELL or GPS fix, maps to NONE, the same as when debug mode is off.
                when (tracker.location?.sensor) {
                    LocationSensor.CELL,
                    LocationSensor.GPS,
                    null -> LocationIcon.NONE
                    LocationSensor.WIFI -> LocationIcon.WIFI
                    LocationSensor.PHONE -> LocationIcon.PHONE
                }
            }
        }
            .distinctUntilChanged()
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = { locationIcon ->
                    renderer?.showLocationIcon(locationIcon)
                })
    }

    enum class LocationIcon {
        NONE,
        WIFI,
        PHONE
    }
}
