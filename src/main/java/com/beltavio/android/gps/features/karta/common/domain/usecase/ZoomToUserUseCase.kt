/*
 * Reads the user's last known location on the work scheduler, then on the UI scheduler zooms the
 * map there through zoomToLocation, always passing a fixed float of 19.
 */
package com.beltavio.android.gps.features.karta.common.domain.usecase

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import obfuscated.logError

/**
 * Zooms to the users position on the map
 */
class ZoomToUserUseCase(
    dependency: UseCase.Dependency,
    private val getLastKnownUserLocation: Maybe<LatLng>,
    private val zoomToLocation: (LatLng, Float) -> Unit
) : UseCase,
    UseCase.Dependency by dependency {

    override fun subscribe(): Disposable {
        // If the Maybe completes empty because no location is known, nothing zooms; errors are
        // only logged here and never reach defaultOnError.
        return getLastKnownUserLocation
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = { logError("Error during zoom to user: ", it, SLog.Companion) },
                onSuccess = { zoomToLocation(it, 19f) }
            )
    }
}
