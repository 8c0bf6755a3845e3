/*
 * Moves the history map camera through the renderer from the delegated dependency. It can zoom to
 * the active trace's highlighted point or the active tracker, to bounds around every raw location
 * of the active trace, to the user's last known position, or to a given point or region. The two
 * use-case-based zooms add their subscriptions to one shared CompositeDisposable, which detach
 * clears so that pending zooms stop. The camera does not move when renderer is null.
 */
package com.beltavio.android.gps.features.karta.history.domain.delegate

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.gps.features.karta.common.domain.usecase.ZoomToFitUseCase
import com.beltavio.android.gps.features.karta.common.domain.usecase.ZoomToUserUseCase
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.utils.map.MapUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

class ZoomDelegate(val dependency : History.Presenter.DelegateDependency,
                   val getActiveTrace: () -> History.Repository.HistoryTrace?
        ) :
    History.Presenter.DelegateDependency by dependency,
    Delegate {

    private val disposables = CompositeDisposable()

    override fun detach() {
        // clear rather than dispose keeps the container usable, so zooms requested after a later
        // attach can still be added to it.
        disposables.clear()
    }

    fun zoomToActiveTracker(){
        val activeTrace = getActiveTrace()

        // The trace's highlighted location takes precedence over the active tracker's coordinate.
        // If both are null, no zoom happens.
        val location = activeTrace?.highlightLocation?.latLng
            ?: repository.getActiveTracker()?.location?.coordinate

        location?.let {
            zoomToLocation(
                latLng = it,
                level = 19f,
                isAnimated = true
            )
        }
    }

    fun zoomToFit(){

        // The location list is built lazily inside the lambda, so it reflects whichever trace is
        // active when the use case asks for it.
        disposables += ZoomToFitUseCase(
            dependency = useCaseDependency,
            getLocations = {
                val activeTrace = getActiveTrace()
                if (activeTrace != null) {
                    // Flattens the raw locations of all segments into one list. For example, two
                    // segments with 3 and 5 points give 8 LatLngs.
                    activeTrace.segments.flatMap {
                        it.rawLocations.map { beltavioLocation ->
                            beltavioLocation.latLng
                        }
                    }
                } else {
                    // With no active trace, the use case receives an empty list.
                    listOf()
                }
            },
            zoomToFit = { mapBounds, _ ->
                renderer?.zoomToFit(mapBounds)

            }
        ).subscribe()

    }

    fun zoomToLocation(latLng: LatLng, level: Float?, isAnimated: Boolean = false) {
        renderer?.zoomToLocation(latLng, level, isAnimated)
    }

    fun zoomToRegion(region: MapUtils.MapBounds, isAnimated: Boolean) {
        renderer?.zoomToRegion(region, isAnimated)
    }

    fun zoomToUser() {

        // The zoom level comes from the use case, and the move is always animated.
        disposables += ZoomToUserUseCase(
            dependency = useCaseDependency,
            getLastKnownUserLocation = repository.lastKnowUserLocation,
            zoomToLocation = { coordinates, zoomLevel ->
                zoomToLocation(coordinates, zoomLevel, true)
            }
        ).subscribe()
    }

}
