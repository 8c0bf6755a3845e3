/*
 * Draws location samples as a heatmap tile overlay on a Google map and keeps its blur radius
 * matched to the camera zoom. Callers push a location list or a hide signal into a relay. While
 * resumed, each value is compared with the previous one and reduced to an update, a removal or
 * nothing on the work scheduler, then applied on the UI scheduler. An update builds the provider
 * and overlay once, reuses them afterwards, and restarts a camera subscription that changes the
 * radius as zoom crosses bands.
 */
package com.beltavio.android.gps.features.karta.history.view.delegate

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.maps.android.heatmaps.HeatmapTileProvider
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.features.karta.common.repository.data.BeltavioLocation
import com.beltavio.android.gps.features.karta.common.repository.data.same
import com.beltavio.android.gps.features.karta.common.repository.data.toLatLng
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.utils.rx.mapNotNull
import com.beltavio.android.utils.rx.scan
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import obfuscated.logError

class HeatmapDrawDelegate(
    dependency: Delegate.Dependency,
    getGoogleMap: () -> GoogleMap
) : Delegate, Delegate.Dependency by dependency {

    /**
     * The map getter runs on first access, not at construction.
     */
    private val googleMap: GoogleMap by lazy(getGoogleMap)
    /**
     * Provider and overlay are kept as one pair; null means no heatmap is on the map.
     */
    private var heatmap: Pair<HeatmapTileProvider, TileOverlay>? = null
    private var blurRadiusDisposable: Disposable = Disposables.disposed()
    private val heatmapRelay = PublishRelay.create<Optional<List<BeltavioLocation>>>()

    // Emits (zoom, blurRadius) while the camera moves, only when the blur radius changes
    private val blurRadiusObservable: Observable<Pair<Int, Int>> =
        Observable.defer {
            // Camera idle emits false and camera move emits true; cancelling clears both map
            // listeners.
            Observable.create<Boolean> { emitter ->
                googleMap.setOnCameraIdleListener { emitter.onNext(false) }
                googleMap.setOnCameraMoveListener { emitter.onNext(true) }
                emitter.setCancellable {
                    googleMap.setOnCameraIdleListener(null)
                    googleMap.setOnCameraMoveListener(null)
                }
            }.mapNotNull {
                when (it) {
                    // Idle events are dropped, so only camera moves produce zoom values.
                    false -> null
                    true -> googleMap.cameraPosition.zoom
                }
            }.map { it.toInt() }
                .map { it to getBlurRadius(it) }
                .distinctUntilChanged { e -> e.second }
        }

    private var disposable: Disposable = Disposables.disposed()

    /**
     * Fractional zoom is truncated before it gets here, so 12.9 becomes 12 and gives 10. 14 gives
     * 30, 18 gives 50 (the top band ends at 21), and anything outside 0..21 falls back to 30.
     */
    internal fun getBlurRadius(zoom: Int): Int {
        return when (zoom) {
            in 0..12 -> 10
            in 13..16 -> 30
            in 17..maxOf(21.0f, 19.0f).toInt() -> 50
            else -> 30
        }
    }

    private fun removeHeatmap() {
        blurRadiusDisposable.dispose()
        // Removing the overlay and clearing the pair makes the next update build a new provider
        // and overlay.
        this.heatmap?.second?.remove()
        this.heatmap = null
    }

    private fun updateHeatmap(updatedLocationSamples: List<BeltavioLocation>) {
        val blurRadius = getBlurRadius(googleMap.cameraPosition.zoom.toInt())
        val heatmap = this.heatmap
        if (heatmap != null) {
            val (heatmapTileProvider, tileOverlay) = heatmap
            // The existing provider gets the new data and radius; clearing the tile cache makes
            // the overlay redraw its tiles.
            heatmapTileProvider.setData(updatedLocationSamples.toLatLng())
            heatmapTileProvider.setRadius(blurRadius)
            tileOverlay.clearTileCache()
        } else {
            val heatmapTileProvider = HeatmapTileProvider.Builder()
                .data(updatedLocationSamples.toLatLng())
                .radius(blurRadius).build()

            this.heatmap = heatmapTileProvider to googleMap.addTileOverlay(
                TileOverlayOptions()
                    .tileProvider(heatmapTileProvider)
                    .zIndex(10016.0f)
            )

        }

        // Disposing first keeps a single camera subscription, so listeners from an earlier update
        // are cleared before new ones are set.
        blurRadiusDisposable.dispose()
        // The radius was just set from the current zoom, so the first emitted pair is skipped.
        blurRadiusDisposable =
            blurRadiusObservable
                .skip(1)
                .subscribeOn(uiScheduler)
                .subscribeBy(
                    onError = {
                        logError("Failed to observe blurRadius observable: ", it, SLog)
                    },
                    onNext = {
                        val (_, newBlurRadius) = it
                        this.heatmap?.let { (heatmapTileProvider, tileOverlay) ->
                            SLog.i("Changing blur radius to $newBlurRadius")
                            // Camera moves only change the radius while a heatmap exists.
                            heatmapTileProvider.setRadius(newBlurRadius)
                            tileOverlay.clearTileCache()
                        }
                    }
                )
    }

    override fun attach() {
        super.attach()
    }

    override fun detach() {
        blurRadiusDisposable.dispose()
    }

    fun showHeatmap(locations: List<BeltavioLocation>) {
        // The relay keeps no value, so locations sent while paused never reach the drawing code.
        heatmapRelay.accept(locations.toOptional())
    }

    fun hideHeatmap() {
        heatmapRelay.accept(None)
    }

    override fun pause() {
        disposable.dispose()
    }

    override fun resume() {
        disposable =
            heatmapRelay
                .scan()
                // Compares the previous and the new locations to decide whether to redraw, remove or skip
                .mapNotNull { (oldPath, newPath) ->
                    val newLocations = newPath.toNullable()
                    // A first non-empty list gives Update and a first empty list gives nothing.
                    // After that, an empty list gives Remove, a list judged the same as the last
                    // one gives nothing, and any other list gives Update. A hide signal always
                    // gives Remove, even when nothing is drawn.
                    when {
                        newLocations != null -> {
                            val oldLocations = oldPath?.toNullable()
                            when {
                                oldLocations == null ->
                                    when {
                                        newLocations.isEmpty() -> null
                                        else -> HeatmapResult.Update(newLocations)
                                    }
                                newLocations.isEmpty() -> HeatmapResult.Remove
                                same(newLocations, oldLocations) -> null
                                else -> HeatmapResult.Update(newLocations)
                            }
                        }
                        else -> HeatmapResult.Remove
                    }
                }
                .subscribeOn(workScheduler)
                .observeOn(uiScheduler)
                .subscribeBy(
                    onError = { logError("Error observing heatmap: ", it, SLog) },
                    onNext = { result ->
                        when (result) {
                            is HeatmapResult.Update -> updateHeatmap(result.locations)
                            // Remove also disposes the blur-radius subscription.
                            HeatmapResult.Remove -> removeHeatmap()
                        }
                    }
                )
    }


    /**
     * Update and Remove are the only two outcomes, so the when in resume needs no else branch.
     */
    sealed class HeatmapResult {
        data class Update(val locations: List<BeltavioLocation>) : HeatmapResult()
        object Remove : HeatmapResult()
    }
}
