/*
 * Drives the map camera. While the screen is resumed it runs three zoom use cases, and it forwards
 * one-shot zoom requests from callers to the renderer. When the screen pauses, it saves the
 * current zoom level to the repository. Subscriptions live in two groups. uiDisposables is filled
 * by resume and emptied by pause. delegateDisposables holds the one-shot requests and is emptied
 * only by detach. resume and pause must alternate, or subscriptions would pile up.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.zoom

import com.gojuno.koptional.None
import com.gojuno.koptional.toOptional
import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.gps.features.karta.common.domain.usecase.ZoomToFitUseCase
import com.beltavio.android.gps.features.karta.common.domain.usecase.ZoomToUserUseCase
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.gps.features.karta.karta.domain.delegate.zoom.usecase.InitialZoomUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.zoom.usecase.RecenterTrackerOnLocationChangeUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.zoom.usecase.SelectedChangedZoomUseCase
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.utils.map.MapUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

class ZoomDelegate(private val dependency: Karta.Presenter.DelegateDependency) :
    Karta.Presenter.DelegateDependency by dependency,
    Delegate {

    companion object {
        /**
         * The zoom used by zoomToActiveTracker, whereas centerToActiveTracker keeps the current
         * zoom.
         */
        const val DEFAULT_ZOOM_LEVEL = 19F
    }

    /**
     * A single instance is reused on every resume, unlike the other two use cases, which are built
     * anew each time.
     */
    private val initialZoomUseCase = InitialZoomUseCase(useCaseDependency, this)

    private val delegateDisposables = CompositeDisposable()
    private val uiDisposables = CompositeDisposable()

    override fun attach() {
        super.attach()
    }

    override fun detach() {
        // Only the one-shot requests are disposed here, because pause already clears
        // uiDisposables.
        delegateDisposables.clear()
    }

    override fun resume() {
        // Calling this twice without a pause in between would add duplicate subscriptions.
        uiDisposables.addAll(
            SelectedChangedZoomUseCase(useCaseDependency, this).subscribe(),
            initialZoomUseCase.subscribe(),
            RecenterTrackerOnLocationChangeUseCase(useCaseDependency, this).subscribe(),
        )
    }

    override fun pause() {
        uiDisposables.clear()
        // Stores the zoom the user left the map at, after the UI subscriptions have stopped.
        updateInitialZoomLevel()
    }

    fun zoomToFit() {
        ZoomToFitUseCase(
            useCaseDependency,
            {
                // blockingGet blocks the calling thread until the source finishes. An empty result
                // falls back to None, which becomes null, and listOfNotNull then leaves the user
                // out.
                val userLocation = repository.lastKnowUserLocation
                    .map { latLng: LatLng -> latLng.toOptional() }
                    .blockingGet(None)
                    .toNullable()
                val trackingPositions = trackerCache.trackers
                    .mapNotNull { it.location?.coordinate }

                // For example, three trackers of which one has no location, plus a known user
                // location, give three points to fit.
                trackingPositions + listOfNotNull(userLocation)
            },
            { mapBounds, zoomToFitType ->
                renderer?.zoomToFit(mapBounds, zoomToFitType, isAnimate = true)
            }
        )
            .subscribe()
            .let { delegateDisposables += it }
    }

    /**
     * A null zoom is passed on, so this only pans the camera. Nothing happens if there is no
     * active tracker or it has no location.
     */
    fun centerToActiveTracker() {
        trackerCache.activeTracker?.location?.coordinate?.let {
            zoomToLocation(it, isAnimated = true)
        }
    }

    fun zoomToActiveTracker() {
        trackerCache.activeTracker?.location?.coordinate?.let {
            zoomToLocation(it, DEFAULT_ZOOM_LEVEL, isAnimated = true)
        }
    }

    fun zoomToUser() {
        ZoomToUserUseCase(
            useCaseDependency,
            repository.lastKnowUserLocation,
            { userLocation, zoomLevel ->
                zoomToLocation(userLocation, zoomLevel, isAnimated = true)
            }
        )
            .subscribe()
            .let { delegateDisposables += it }
    }

    fun zoomToLocation(latLng: LatLng, zoomLevel: Float? = null, isAnimated: Boolean = false) {
        renderer?.zoomToLocation(latLng, zoomLevel, isAnimated)
    }

    fun zoomToRegion(
        region: MapUtils.MapBounds,
        zoomToFitType: ZoomToFitUseCase.ZoomToFitType,
        isAnimated: Boolean,
    ) {
        renderer?.zoomToFit(region, zoomToFitType, isAnimated)
    }

    private fun updateInitialZoomLevel() {
        // Nothing is saved if the renderer is gone or reports no zoom level.
        renderer?.currentZoomLevel?.toFloat()?.let { zoomLevel ->
            repository.updateInitialZoomLevel(zoomLevel)
        }
    }
}
