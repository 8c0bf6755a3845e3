/*
 * Supplies the map screen with device location state, tracker position history and map display
 * settings. Each location read first checks the fine-location permission. History is fetched from
 * the tracker API with its millisecond bounds converted to seconds. Each returned report is
 * converted by mapToBeltavioLocation, and the results are gathered into one list. Map type and
 * geofence visibility are exposed as observable streams over shared preferences.
 */
package com.beltavio.android.gps.features.karta.common.repository

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.commons.data.models.tracker.LocationSensor
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.repository.data.BeltavioLocation
import com.beltavio.android.gps.features.karta.common.view.delegate.MapTypeDelegate.MapType
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.api.RetroTrackerApi
import com.beltavio.android.network.responses.tracker.PositionReportResponse
import com.beltavio.android.utils.rx.RxCompat

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.toObservable

import java.util.concurrent.TimeUnit

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

class KartaCommonRepository(
    private val context: Context,
    private val sharedPreferences: LocatorSharedPrefHelper,
    private val reactiveLocationProvider: ReactiveLocationProvider,
    private val network: BeltavioRetrofit
) : KartaCommon.Repository {

    /**
     * The keys are string resources, so they are resolved lazily on first use, and a preference
     * value is matched against the resolved text.
     */
    private val mapTypeMap: Map<String, MapType> by lazy {
        mapOf(R.string.key_hybrid to MapType.HYBRID,
            R.string.key_satellite to MapType.SATELLITE,
            R.string.key_street to MapType.NORMAL,
            R.string.key_osm to MapType.OSM,
            R.string.key_osm_cycle to MapType.OSM_CYCLE).map {
            context.getString(it.key) to it.value
        }.toMap()
    }

    /**
     * Emits at most one coordinate, taken from the provider's first last-known fix. Without
     * permission it completes empty instead of querying the provider.
     */
    override val lastKnowUserLocation: Maybe<LatLng> get() {
        return if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return reactiveLocationProvider.lastKnownLocation
                .firstElement()
                .map {
                    LatLng(it.latitude, it.longitude)
                }
        } else {
            Maybe.empty()
        }
    }

    fun getSupportedSensors(): List<RetroTrackerApi.Sensor> {
        // Debug mode widens the history query to cell and Wi-Fi fixes; otherwise only GPS and
        // phone reports are requested.
        return if (sharedPreferences.isDebugMode) listOf(
            RetroTrackerApi.Sensor.GPS,
            RetroTrackerApi.Sensor.PHONE,
            RetroTrackerApi.Sensor.CELL,
            RetroTrackerApi.Sensor.WIFI
        )
        else listOf(
            RetroTrackerApi.Sensor.GPS,
            RetroTrackerApi.Sensor.PHONE
        )
    }

    /**
     * Returns null when the system service is not a LocationManager, so callers must treat null as
     * unknown rather than as disabled.
     */
    override val isGpsEnabled: Boolean? get() {
        val locationManager: LocationManager? =
            context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    override val isGpsPermissionGranted: Boolean get() {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The from and to values are epoch milliseconds and are truncated to whole seconds for the
     * API, e.g. 1500 ms becomes 1 s. The list is emitted once the report stream completes.
     */
    override fun loadPositions(
        trackerRemoteId: String,
        from: Long,
        to: Long
    ): Single<List<BeltavioLocation>> {
        return RxCompat.mapNotNull(
            network.trackerApi.getHistory(
                trackerRemoteId,
                TimeUnit.MILLISECONDS.toSeconds(from),
                TimeUnit.MILLISECONDS.toSeconds(to),
                getSupportedSensors().map { it.representation }
            )
                .flatMapObservable { it.toObservable() },
            ::mapToBeltavioLocation
        )
            .toList()
    }

    fun mapToBeltavioLocation(response: PositionReportResponse): BeltavioLocation? {
        // Rejects reports whose coordinate array does not hold exactly two values, or holds
        // 0.0,0.0, which counts as no fix. For example, [0.0, 0.0] yields null while [0.0, 12.5]
        // is kept.
        if (response.latLong.size != 2 || (response.latLong[0] == 0.0 && response.latLong[1] == 0.0)) {
            return null
        }

        val latLong = LatLng(response.latLong[0], response.latLong[1])

        // The match ignores case, so "gps" and "GPS" both resolve to GPS; an unmatched string
        // leaves the sensor null below.
        val sensorUsed = RetroTrackerApi.Sensor.values().find { sensor ->
            sensor.representation.equals(response.sensorUsed, true)
        }

        return if (sensorUsed != null) {
            val sensor = when (sensorUsed) {
                RetroTrackerApi.Sensor.GPS -> LocationSensor.GPS
                RetroTrackerApi.Sensor.CELL -> LocationSensor.CELL
                RetroTrackerApi.Sensor.PHONE -> LocationSensor.PHONE
                RetroTrackerApi.Sensor.WIFI -> LocationSensor.WIFI
            }
            // Report time arrives in seconds and is stored in milliseconds, e.g. 1700 becomes
            // 1700000.
            BeltavioLocation(latLong, TimeUnit.SECONDS.toMillis(response.timeOfPosition.toLong()), sensor)
        } else {
            //unsupported provider
            BeltavioLocation(
                latLong,
                TimeUnit.SECONDS.toMillis(response.timeOfPosition.toLong()),
                null
            )
        }
    }

    override fun observeMapType(): Observable<MapType> {
        return sharedPreferences.rxSharedPreferences.getString("pref_map_map_type", "")
            .asObservable()
            .map {
                // An unknown or unset value, including the "" default, falls back to the normal
                // map.
                mapTypeMap[it] ?: MapType.NORMAL
            }
    }

    override fun observeShowGeofenceOption(): Observable<Boolean> {
        // Reads true while the preference has never been set.
        return sharedPreferences.observeBooleanPreference(
            "pref_map_show_geofence",
            true
        )
    }
}
