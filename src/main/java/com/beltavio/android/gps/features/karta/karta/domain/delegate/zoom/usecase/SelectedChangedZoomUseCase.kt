/*
 * Moves the map camera to the active tracker's coordinate each time the repository reports a
 * tracker selected from the menu. The emitted selection itself is ignored, and the tracker is read
 * from trackerCache instead. Its coordinate becomes a Zoom value on the work scheduler, and on the
 * UI scheduler a Location triggers an animated zoomToLocation on the injected ZoomDelegate. The
 * repository, cache, schedulers and error handler come from the delegated UseCaseDependency.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.zoom.usecase

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.gps.features.karta.common.domain.usecase.ZoomToFitUseCase
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.gps.features.karta.karta.domain.delegate.zoom.ZoomDelegate
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.map.MapUtils
import com.beltavio.android.utils.rx.mapNotNull

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class SelectedChangedZoomUseCase(
    dependency: Karta.Presenter.UseCaseDependency,
    private val zoomDelegate: ZoomDelegate
) : UseCase, Karta.Presenter.UseCaseDependency by dependency {

    override fun subscribe(): Disposable {
        return repository
            .observeTrackerSelectedByMenu()
            .mapNotNull { trackerCache.activeTracker }
            .map {
                // A tracker with no location, or a location with no coordinate, maps to None, so
                // selecting it leaves the camera where it is instead of failing.
                if (it.location?.coordinate == null) Zoom.None else Zoom.Location(it.location.coordinate)
            }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = { zoom ->
                    when (zoom) {
                        is Zoom.Location -> {
                            zoomDelegate.zoomToLocation(zoom.latLng, isAnimated = true)
                        }
                        is Zoom.Region -> {
                            zoomDelegate.zoomToRegion(
                                region = zoom.region,
                                zoomToFitType = ZoomToFitUseCase.ZoomToFitType.SINGLE_LOCATION,
                                isAnimated = true
                            )
                        }
                        Zoom.None -> {
                            // don't zoom, the selected tracker has no known coordinate
                        }
                    }
                }
            )
    }

    /**
     * Possible outcomes of a selection: a point, a bounds region, or no move. Because the class is
     * sealed, the when in onNext covers every case without an else branch.
     */
    sealed class Zoom {
        data class Location(val latLng: LatLng) : Zoom()
        data class Region(val region: MapUtils.MapBounds) : Zoom()
        object None : Zoom()
    }
}
