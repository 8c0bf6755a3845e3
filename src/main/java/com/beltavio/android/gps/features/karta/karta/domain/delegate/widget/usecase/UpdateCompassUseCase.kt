/*
 * Drives the map's compass widget from repository streams: the show-compass option, the active
 * tracker, the bearing and the user's location. With the option off, the widget is told to hide.
 * With it on, each tracker change selects a nearby state, an error, or a live stream of
 * distance-and-rotation updates. Bearing and location are shared through ReplayingShare, so
 * re-subscribing after a tracker switch gets the last value at once. Work subscribes on
 * workScheduler, the renderer is called on uiScheduler, and consecutive identical updates are
 * dropped.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase

import android.hardware.GeomagneticField
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.jakewharton.rx.ReplayingShare
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.gps.utils.map.MapHelper
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.subscribeBy
import kotlin.math.round as rint
import obfuscated.logError

/**
 * Updates the compass widget included in the map
 */
class UpdateCompassUseCase(
    dependency: Karta.Presenter.UseCaseDependency
) :
        UseCase,
        Karta.Presenter.UseCaseDependency by dependency {

    /**
     * One upstream subscription is kept and its latest bearing is replayed to each new subscriber,
     * so the inner combineLatest need not wait for a fresh bearing.
     */
    private val bearingObservable = repository.observeBearing()
            .compose(ReplayingShare.instance())

    /**
     * DROP discards locations that arrive while downstream has no outstanding request, instead of
     * buffering them.
     */
    private val userLocationFlowable = repository.observeUserLocation()
            .toFlowable(BackpressureStrategy.DROP)
            .compose(ReplayingShare.instance())

    /**
     * Returns the distance in metres from user to tracker, paired with the whole-degree angle to
     * rotate the compass arrow.
     */
    private fun calculateDistanceAndRotation(
        userLocation: Location,
        trackerLatLng: LatLng,
        bearing: Float
    ): Pair<Double, Float> {

        val userLatLng = LatLng(userLocation.latitude, userLocation.longitude)
        // Used only for its declination at the user's latitude, longitude, altitude and fix time.
        val location = GeomagneticField(
            userLocation.latitude.toFloat(),
            userLocation.longitude.toFloat(),
            userLocation.altitude.toFloat(),
            userLocation.time
        )

        // Example: bearing 30, declination 5 and heading to the tracker 80 give 30 + 5 - 80 = -45,
        // which is then normalized.
        val normalizedBearing = MapHelper.normalizeDegree(
            // we want to rotate and add our skewing value -> the declination and normalize it
            bearing + location.declination -
                    // now we know the angle of our viewing direction
                    // and we must subtract from that the angle between "our world" and the place of the tracker
                    SphericalUtil.computeHeading(userLatLng, trackerLatLng)
                        .toFloat()
        )
        // The normalized angle is negated, and round sends halves to the even neighbour; for
        // example, 44.6 becomes -45.0 as a Float.
        val rotationValue = rint((-normalizedBearing).toDouble()).toFloat()

        // Great-circle distance in metres.
        val distance = SphericalUtil.computeDistanceBetween(userLatLng, trackerLatLng)

        return distance to rotationValue
    }

    override fun subscribe(): Disposable {
        // Through switchMap, every change of the option cancels the previous inner stream, so a
        // hidden compass stops combining bearing and location.
        return repository.observeShowCompassOption()
                .toFlowable(BackpressureStrategy.DROP)
                .switchMap { showCompass ->
                    if (showCompass) {
                        // Only the coordinate and nearby flag are kept, so distinctUntilChanged
                        // avoids rebuilding the inner stream when other tracker fields change.
                        trackerCache.observeActiveTrackerChanges()
                                .map { tracker -> tracker.location?.coordinate to tracker.isNearby }
                                .distinctUntilChanged()
                                .toFlowable(BackpressureStrategy.DROP)
                                .switchMap { (trackerLocation, isTrackerNearby) ->
                                    when {
                                        // Nearby is checked first, so a nearby tracker without a
                                        // coordinate still reports Nearby.
                                        isTrackerNearby -> Flowable.just(CompassWidgetUpdate.Nearby)
                                        trackerLocation == null -> Flowable.just(CompassWidgetUpdate.Error)
                                        else -> {
                                            // Emits nothing until both bearing and location have a
                                            // value, then again on each new value of either.
                                            Flowables.combineLatest(
                                                bearingObservable,
                                                userLocationFlowable
                                            )
                                                .flatMap { (bearing, userLocation) ->
                                                    when (userLocation) {
                                                        is Karta.Repository.UserLocation.Location ->
                                                            Flowable.just(
                                                                calculateDistanceAndRotation(
                                                                    userLocation = userLocation.location,
                                                                    trackerLatLng = trackerLocation,
                                                                    bearing = bearing
                                                                )
                                                            )
                                                                .map { (distance, rotation) ->
                                                                    CompassWidgetUpdate.Update(distance, rotation)
                                                                }
                                                        // Missing location permission is shown as the same
                                                        // Error state as a tracker without a coordinate.
                                                        Karta.Repository.UserLocation.NoPermission ->
                                                            Flowable.just(CompassWidgetUpdate.Error)
                                                    }
                                                }
                                        }
                                    }
                                }
                    } else {
                        Flowable.just(CompassWidgetUpdate.Hide)
                    }
                }
                .distinctUntilChanged()
                .subscribeOn(workScheduler)
                .observeOn(uiScheduler)
                .subscribeBy(
                    onError = { logError("error observing compass widget: ", it, SLog) },
                    onNext = { update ->
                        renderer?.updateCompassWidget(update)
                    })
    }

    /**
     * Hide, Error and Nearby are singletons and Update is a data class, so the final
     * distinctUntilChanged compares by value and skips repeats.
     */
    sealed class CompassWidgetUpdate {
        object Hide : CompassWidgetUpdate()
        object Error : CompassWidgetUpdate()
        object Nearby : CompassWidgetUpdate()
        data class Update(val distance: Double, val rotation: Float) : CompassWidgetUpdate()
    }
}
