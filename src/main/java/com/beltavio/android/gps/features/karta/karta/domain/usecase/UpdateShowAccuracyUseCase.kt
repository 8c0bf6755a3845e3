/*
 * Shows or hides the accuracy display for the active tracker's marker. It combines the user's
 * show-accuracy option with the renderer's marker movements, looked up by the active tracker id.
 * Each combination becomes an AccuracyState, repeated states are dropped, and the rest reach the
 * renderer on the UI scheduler.
 */
package com.beltavio.android.gps.features.karta.karta.domain.usecase

import com.beltavio.android.gps.features.karta.common.repository.data.MarkerMovement
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.rx.mapNotNull

import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

class UpdateShowAccuracyUseCase(
    dependency: Karta.Presenter.UseCaseDependency
) : UseCase, Karta.Presenter.UseCaseDependency by dependency {

    override fun subscribe(): Disposable {
        // The renderer is read once, at subscribe time. If none is attached, an already-disposed
        // Disposable is returned and nothing is observed, so subscribe only after a renderer
        // exists.
        return renderer?.let { mapRenderer ->
            Observables.combineLatest(
                repository.observeShowAccuracyOption(),
                Observables.combineLatest(
                    trackerCache.observeActiveTrackerId(),
                    mapRenderer.observeMarkerMovement()
                )
                    .mapNotNull { (activeTrackerId, markers) -> markers[activeTrackerId] }
            ).map { (shouldShowAccuracy, movement) ->
                when (shouldShowAccuracy) {
                    true -> AccuracyState.Shown(movement)
                    // Hidden carries no movement, so marker moves while the option is off collapse
                    // into one emission after distinctUntilChanged.
                    false -> AccuracyState.Hidden
                }
            }
                .distinctUntilChanged()
                .subscribeOn(workScheduler)
                .observeOn(uiScheduler)
                .subscribeBy(onError = defaultOnError) { state -> renderer?.updateShowAccuracyState(state) }
        } ?: Disposables.disposed()
    }

    sealed class AccuracyState {
        data class Shown(val movement: MarkerMovement) : AccuracyState()
        object Hidden : AccuracyState()
    }
}
