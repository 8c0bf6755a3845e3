/*
 * Computes map bounds around a supplied list of locations on the work scheduler, then on the UI
 * scheduler hands them to zoomToFit along with whether one or several locations were given.
 * Nothing is zoomed when the list is empty or no bounds can be formed.
 */
package com.beltavio.android.gps.features.karta.common.domain.usecase

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.gps.features.karta.common.extensions.toBoundLocation
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.map.MapUtils
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * Zooms the map to fit the given locations
 */
class ZoomToFitUseCase(
    dependency: UseCase.Dependency,
    private val getLocations: () -> List<LatLng>,
    private val zoomToFit: (bounds: MapUtils.MapBounds, zoomToFitType: ZoomToFitType) -> Unit
) : UseCase,
    UseCase.Dependency by dependency {

    override fun subscribe(): Disposable {
        // A null result from this callable makes the Maybe complete without a value, so onSuccess
        // and zoomToFit are skipped instead of an error being raised.
        return Maybe.fromCallable<Pair<MapUtils.MapBounds, ZoomToFitType>> {
            val locations: List<LatLng> = getLocations()

            when (locations.isEmpty()) {
                true -> null
                else -> MapUtils.getBoundsForPosition(
                    locations.map { it.toBoundLocation() }
                )
                    ?.let { bounds ->
                        when (locations.size) {
                            0 -> null
                            // For example, a list of one LatLng maps to SINGLE_LOCATION, while a
                            // list of two or more maps to MULTIPLE_LOCATION.
                            1 -> Pair(bounds, ZoomToFitType.SINGLE_LOCATION)
                            else -> Pair(bounds, ZoomToFitType.MULTIPLE_LOCATION)
                        }
                    }
            }
        }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onSuccess = { (bounds, type) -> zoomToFit(bounds, type) }
            )
    }

    enum class ZoomToFitType {
        SINGLE_LOCATION, MULTIPLE_LOCATION, NONE
    }
}
