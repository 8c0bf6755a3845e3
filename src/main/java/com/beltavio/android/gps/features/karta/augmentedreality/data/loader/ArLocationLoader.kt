/*
 * Supplies device locations for the AR view: the last known fix first, then high-accuracy updates
 * requested every 1000 ms.
 */
package com.beltavio.android.gps.features.karta.augmentedreality.data.loader

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

class ArLocationLoader(context: Context) {

    private val locationProvider = ReactiveLocationProvider(context)
    private val locationRequest: LocationRequest

    init {
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
    }

    /**
     * Callers must already hold location permission, because the lint check for it is suppressed
     * here.
     */
    @SuppressLint("MissingPermission")
    fun getLocationObservable(): Observable<Location> {

        // concat subscribes to the update stream only after the last-known-location source
        // completes, so that value, if any, comes first.
        return Observable.concat(
                locationProvider.lastKnownLocation,
                locationProvider.getUpdatedLocation(locationRequest)
        )
    }
}
