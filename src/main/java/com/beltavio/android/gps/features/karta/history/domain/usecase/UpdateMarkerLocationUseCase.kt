/*
 * Positions and styles one history-map marker. Its location comes from two merged sources: values
 * passed to updateLocation, and the highlighted location of the current trace. A missing location
 * becomes a hide request. Its icon is rebuilt whenever the active tracker changes. Both streams do
 * their work on the work scheduler and deliver to the renderer on the UI scheduler. Disposing the
 * CompositeDisposable from subscribe stops both. Results that arrive while the renderer is null
 * are dropped.
 */
package com.beltavio.android.gps.features.karta.history.domain.usecase

import android.graphics.Bitmap
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.google.android.gms.maps.model.LatLng
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.features.karta.common.repository.MarkerLoader
import com.beltavio.android.gps.features.karta.common.repository.data.MarkerMovement
import com.beltavio.android.gps.features.karta.common.view.delegate.MarkerDrawDelegate
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.gps.utils.image.MarkerCreator
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.io.FileService
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class UpdateMarkerLocationUseCase(
    dependency: History.Presenter.UseCaseDependency,
    private val markerLoader: MarkerLoader
) : UseCase, History.Presenter.UseCaseDependency by dependency {

    /**
     * A publish relay never terminates and does not replay, so locations sent before subscribe is
     * called are lost.
     */
    private val updateLocationRelay = PublishRelay.create<Optional<LatLng>>()

    companion object {
        // The location and style streams both use this id, so all their updates target the same
        // marker.
        const val markerId = 1L
    }

    /**
     * Subscribes to the updateLocation relay (distinct by latLng) AND to the `traceObservable`.
     * Any latLng changes are applied to the marker (move it) or if `null` is delivered, the marker
     * will be hidden.
     */
    override fun subscribe(): Disposable {
        return CompositeDisposable(
            observeMarkerLocation(),
            observeMarkerStyle()
        )
    }

    /**
     * If either `updateLocationRelay` or `highlightLatLng` of traceData changes the
     * marker location is either updated (null is delivered the marker will be hidden) or moved.
     */
    private fun observeMarkerLocation(): Disposable {
        return Observable
            .merge(
                updateLocationRelay,
                RxCompat.mapToOptional(traceObservable) { optionalTrace -> optionalTrace.toNullable()?.highlightLocation?.latLng }
            )
            .map { optionalLatLng: Optional<LatLng> ->
                val latLng = optionalLatLng.toNullable()
                // Results are compared by equals in distinctUntilChanged below. Because Hidden is
                // a singleton, consecutive hides from either source collapse into one renderer
                // call.
                if (latLng == null) MarkerLocationResult.Hidden else MarkerLocationResult.Location(MarkerMovement.MoveMarker(latLng, markerId, 0L, false, false, emptyList()))
            }
            .distinctUntilChanged()
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(onError = defaultOnError, onNext = { result: MarkerLocationResult ->
                when (result) {
                    // The safe call means nothing happens while no renderer is attached.
                    MarkerLocationResult.Hidden -> renderer?.hideMarker(markerId)
                    is MarkerLocationResult.Location -> renderer?.updateMarkerMovement(result.markerMovement)
                }
            })
    }

    /**
     * A sealed hierarchy lets the when in observeMarkerLocation cover every case without an else
     * branch.
     */
    sealed class MarkerLocationResult {
        object Hidden : MarkerLocationResult()
        data class Location(val markerMovement: MarkerMovement) : MarkerLocationResult()
    }

    /**
     * RxJava 2 streams cannot carry null, so a null is wrapped as an empty Optional, which later
     * hides the marker.
     */
    fun updateLocation(latLng: LatLng?) {
        updateLocationRelay.accept(latLng.toOptional())
    }

    /**
     * Observes the active device and applies icon changes to the marker.
     */
    @Suppress("Deprecation")
    private fun observeMarkerStyle(): Disposable {

        // Each emitted tracker starts a new bitmap generation, and each result becomes a style
        // update for the same marker.
        return repository
            .observeActiveTracker()
            .flatMapSingle {
                markerLoader.generateMarker(it.id, MarkerLoader.MarkerInfo(
                    false,
                    MarkerCreator.MarkerState.HISTORY,
                    it.pet?.let {
                        // A pet image path is used only if the file exists on disk. If the pet has
                        // no path or its file is missing, a placeholder for the pet's type is
                        // used. A tracker without a pet gets its model's icon.
                        it.imagePath?.let { imagePath: String -> if (FileService.getInstance().fileExists(imagePath)) MarkerLoader.MarkerInfo.Icon.PetFile(imagePath) else MarkerLoader.MarkerInfo.Icon.PetPlaceholder(it.type) }
                            ?: MarkerLoader.MarkerInfo.Icon.PetPlaceholder(it.type)

                    } ?: MarkerLoader.MarkerInfo.Icon.Tracker(it.model)
                ))
                    .onErrorReturnItem(None)
                    .map { optionalBitmap: Optional<Bitmap> ->
                        MarkerDrawDelegate.MarkerStyleUpdate(
                            markerId,
                            false,
                            optionalBitmap.toNullable()
                        )
                    }
            }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(onError = defaultOnError, onNext = { renderer?.updateMarkerStyle(it) })
    }
}
