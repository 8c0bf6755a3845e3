/*
 * Recenters the map on the active tracker when its position moves off screen. Distinct coordinates
 * of the active tracker are paired as previous and current by the scan helper. Each pair is then
 * checked against the renderer's visible area on the UI scheduler.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.zoom.usecase

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.gps.features.karta.karta.domain.delegate.zoom.ZoomDelegate
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.rx.mapNotNull
import com.beltavio.android.utils.rx.scan
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class RecenterTrackerOnLocationChangeUseCase(
    dependency: Karta.Presenter.UseCaseDependency,
    private val zoomDelegate: ZoomDelegate
) : UseCase, Karta.Presenter.UseCaseDependency by dependency {

    /**
     * Every Zoom built below has isAnimated set to true, and distinctUntilChanged on these values
     * drops a repeated recenter to the same location.
     */
    data class Zoom(val location: LatLng, val isAnimated: Boolean)

    override fun subscribe(): Disposable {
        val mostRecentTrackerPositionFeed = trackerCache
            .observeActiveTrackerChanges()
            .mapNotNull { tracker -> tracker.location?.coordinate }
            .distinctUntilChanged()
            .scan()
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)

        /**
         * A zoom is emitted only when the previous position was on screen and the new one is not.
         * A pair with no previous position, a tracker still visible, or a null renderer yields
         * nothing, because both comparisons then fail.
         */
        return mostRecentTrackerPositionFeed
            .mapNotNull { (oldLocation, newLocation) ->
                if (oldLocation == null) null
                else when {
                    // tracker left the visible area of the map
                    renderer?.isPositionVisibleOnScreen(oldLocation) == true
                            && renderer?.isPositionVisibleOnScreen(newLocation) == false ->
                        Zoom(newLocation, true)
                    else -> null
                }
            }
            .distinctUntilChanged()
            .subscribeBy(onError = defaultOnError, onNext = {
                zoomDelegate.zoomToLocation(it.location, null, it.isAnimated)
            })
    }
}
