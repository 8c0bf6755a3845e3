/*
 * Turns each distinct trace emission into a header state and sends it, with the repository's
 * current distance unit, to the renderer. subscribe() computes the state on the work scheduler,
 * drops repeated states and renders on the UI scheduler. The caller owns the returned Disposable.
 * The trace source, repository, schedulers, renderer and error handler all come from the delegated
 * dependency.
 */
package com.beltavio.android.gps.features.karta.history.domain.usecase

import com.google.maps.android.SphericalUtil
import com.beltavio.android.gps.features.karta.common.repository.data.BeltavioLocation
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class UpdateHeaderHistoryInfoUseCase(dependency: History.Presenter.UseCaseDependency) :
    UseCase, History.Presenter.UseCaseDependency by dependency {

    /**
     * Empty means no trace; NoData means the highlight is not among the raw locations; Info
     * carries the highlight's time and the distance travelled up to it.
     */
    sealed class HistoryStateInfo {
        object Empty : HistoryStateInfo()
        object NoData : HistoryStateInfo()
        data class Info(val timestamp: Long, val distance: Double) : HistoryStateInfo()
    }

    override fun subscribe(): Disposable {
        return traceObservable
            .distinctUntilChanged()
            .map { optionalTrace ->
                val trace = optionalTrace.toNullable() ?:
                    return@map HistoryStateInfo.Empty
                val allRawLocations = trace.allRawLocations

                val selectedCoordinate =
                    allRawLocations.firstOrNull { it == trace.highlightLocation } ?:
                    return@map HistoryStateInfo.NoData

                val currentTimestamp = selectedCoordinate.time

                // Sum of the distances between consecutive points up to the highlighted location
                val distance = allRawLocations.asSequence()
                    .take(allRawLocations.indexOf(trace.highlightLocation) + 1)
                    .map(BeltavioLocation::latLng)
                    .windowed(size = 2, step = 1, partialWindows = false)
                    .map { locationList -> SphericalUtil.computeDistanceBetween(locationList[0], locationList[1]) }
                    .sum()

                // The distance comes from SphericalUtil, so it is in meters. With the highlight at
                // index 2, three points give two summed segments; at index 0, there is no pair and
                // the distance is 0.
                HistoryStateInfo.Info(currentTimestamp, distance)
            }
            .distinctUntilChanged()
            .map { historyState ->
                historyState to repository.distanceUnit
            }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = { (historyState, unitSystem) ->
                    renderer?.updateHeaderHistoryInfo(historyState, unitSystem)
                }
            )
    }
}
