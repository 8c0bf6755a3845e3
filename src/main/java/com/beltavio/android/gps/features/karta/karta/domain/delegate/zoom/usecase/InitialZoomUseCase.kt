/*
 * Performs a one-time map zoom when the first batch of tracker additions arrives from the cache.
 * The batch is reduced to a Zoom choice on the work scheduler. The choice is then applied through
 * the zoom delegate on the UI scheduler. After a batch has been seen, later subscriptions return
 * an already disposed handle and do nothing.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.zoom.usecase

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.gps.features.karta.karta.domain.delegate.zoom.ZoomDelegate
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy

class InitialZoomUseCase(
    dependency: Karta.Presenter.UseCaseDependency,
    private val zoomDelegate: ZoomDelegate
) : UseCase,
    Karta.Presenter.UseCaseDependency by dependency {

    /**
     * Set in doOnNext, so it stays false if the subscription is disposed before any batch arrives,
     * and the next subscribe then tries again.
     */
    private var initialZoomDone: Boolean = false

    sealed class Zoom {
        object Fit : Zoom()
        data class Location(val latLng: LatLng, val level: Float) : Zoom()
    }

    override fun subscribe() =
        if (initialZoomDone) Disposables.disposed()
        else trackerCache
            .observeChangeBatches()
            .map { it.additions }
            .map { additions ->
                val tracker = additions.firstOrNull { tracker ->
                    trackerCache.isActiveTracker(tracker.id)
                }
                // A location zoom needs both the first active tracker's coordinate and a stored
                // level; e.g. an active tracker with no location, or a null repository level,
                // falls back to Fit.
                val location = tracker?.location?.coordinate
                val level = repository.initialZoomLevel
                if (location != null && level != null)
                    Zoom.Location(location, level)
                else
                    Zoom.Fit
            }
            .doOnNext { initialZoomDone = true }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .firstElement()
            .subscribeBy(onError = defaultOnError, onSuccess = { zoom ->
                when (zoom) {
                    Zoom.Fit -> zoomDelegate.zoomToFit()
                    is Zoom.Location -> zoomDelegate.zoomToLocation(zoom.latLng, zoom.level)
                }
            })
}
