/*
 * Drives the map's altitude widget by merging the show-altitude setting with the active tracker's
 * altitude. Each pair becomes an update, hide or error state, computed on the work scheduler and
 * rendered on the UI scheduler until the returned Disposable is disposed.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

class UpdateAltitudeUseCase(
    dependency: Karta.Presenter.UseCaseDependency
) :
    UseCase, Karta.Presenter.UseCaseDependency by dependency {

    private fun observeAltitude(): Observable<Optional<Int>> {
        // Demo and Share trackers expose their altitude; a Me tracker exposes it only with active
        // premium, otherwise None.
        return trackerCache.observeActiveTrackerChanges()
            .map { tracker ->
                val optionalAltitude by lazy { tracker.location?.altitude.toOptional() }
                when (val owner = tracker.owner) {
                    KartaTracker.Owner.Demo, KartaTracker.Owner.Share -> {
                        optionalAltitude
                    }
                    is KartaTracker.Owner.Me -> {
                        if (owner.isActivePremium) optionalAltitude else None
                    }
                }
            }
    }

    override fun subscribe(): Disposable {
        val showAltitudeOption = repository.observeShowAltitudeOption()
        val observeAltitude = observeAltitude()
        // Emits once both streams have a value, then on each change; distinctUntilChanged drops
        // repeated pairs.
        return Observables.combineLatest(showAltitudeOption, observeAltitude)
            .distinctUntilChanged()
            .map {
                // For example, (true, Some(120)) gives Update(120), (true, None) gives Error, and
                // (false, anything) gives Hide.
                if (it.first) {
                    val altitude = it.second.toNullable()
                    if (altitude == null) AltitudeWidgetUpdate.Error else AltitudeWidgetUpdate.Update(
                        altitude
                    )
                } else {
                    AltitudeWidgetUpdate.Hide
                }
            }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = { renderer?.updateAltitudeWidget(it) }
            )
    }

    sealed class AltitudeWidgetUpdate {
        data class Update(val altitude: Int) : AltitudeWidgetUpdate()
        object Hide : AltitudeWidgetUpdate()
        object Error : AltitudeWidgetUpdate()
    }
}
