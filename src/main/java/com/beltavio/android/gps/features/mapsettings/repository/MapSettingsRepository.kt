/*
 * Reads the map settings from shared preferences and writes them back, and looks up subscription
 * and user data from the database. Map types are stored as resource strings: mapMapType turns a
 * stored string into a MapType, and storeCurrentMapType does the reverse. getSettings builds a
 * fresh snapshot from the preferences on every call, together with a live check of the fine
 * location permission. Each setter passes its flag straight to the matching preference, with no
 * checks.
 */
package com.beltavio.android.gps.features.mapsettings.repository

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.mapsettings.MapSettings
import com.beltavio.android.gps.features.navigation.ActiveTracker
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper

class MapSettingsRepository(
    private val locatorPreferences: LocatorSharedPrefHelper,
    private val context: Context,
    private val databaseService: LocatorDatabaseService,
    private val database: BriteDatabase
) : MapSettings.Repository {

    /**
     * A null or unmatched value falls back to STANDARD, so a map type that was never saved reads
     * as the standard map.
     */
    private fun mapMapType(mapStrinValue: String?): MapSettings.MapType {
        return when (mapStrinValue) {
            // Each branch calls getString when it is checked, so the stored value must exactly
            // match the resource string for the current configuration.
            context.getString(R.string.key_street) -> MapSettings.MapType.STANDARD
            context.getString(R.string.key_hybrid) -> MapSettings.MapType.SATELLITE
            context.getString(R.string.key_osm) -> MapSettings.MapType.OSM
            else -> MapSettings.MapType.STANDARD
        }
    }

    /**
     * The getter re-reads preferences on every access. A write followed by a read goes through the
     * resource strings, for example SATELLITE to key_hybrid and back to SATELLITE.
     */
    override var currentMapType: MapSettings.MapType
        get() = mapMapType(locatorPreferences.currentMapType)
        set(mapType) = storeCurrentMapType(mapType)

    override val currentSubscriptionRemoteId: String? get() {
        // The active tracker id is inserted directly into the SQL text, and the first column of
        // the result is mapped to a string or null.
        val cursor =
            database.query(
                "SELECT _remoteId FROM subscription WHERE local_tracker_id = ${ActiveTracker.activeTracker}"
            )
        return cursor.mapToOneOrNull { cursor -> cursor.getString(0) }
    }

    override fun getSettings(): MapSettings.Settings {
        // The last argument is true when fine location permission is denied, and it is checked on
        // each call rather than read from preferences.
        val map = MapSettings.Settings.Map(
            mapMapType(locatorPreferences.getCurrentMapType()),
            locatorPreferences.isGeofenceShown(),
            locatorPreferences.isTrackerAccuracyShown(),
            locatorPreferences.isAugmentedRealityShown(),
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        )

        val widgets = MapSettings.Settings.Widgets(
            locatorPreferences.isCompassShown(),
            locatorPreferences.isSpeedShown(),
            locatorPreferences.isAltitudeShown()
        )

        return MapSettings.Settings(map, widgets)
    }

    /**
     * Both user flags query the database service on every access and are not cached.
     */
    override val isUserDemo get() = databaseService.user.isDemoUser()

    override val isUserPremium get() = databaseService.user.getUserInfo().isPremium

    /**
     * The when is exhaustive over the three map types and mirrors mapMapType, so any new type
     * needs a branch in both.
     */
    private fun storeCurrentMapType(mapType: MapSettings.MapType) =
        locatorPreferences.setCurrentMapType(
            when (mapType) {
                MapSettings.MapType.STANDARD -> context.getString(R.string.key_street)
                MapSettings.MapType.SATELLITE -> context.getString(R.string.key_hybrid)
                MapSettings.MapType.OSM -> context.getString(R.string.key_osm)
            }
        )

    override fun setIsAccuracyShown(isShown: Boolean) =
        locatorPreferences.setIsTrackerAccuracyShown(isShown)

    override fun setIsAltitudeShown(isShown: Boolean) = locatorPreferences.setIsAltitudeShown(
        isShown
    )

    override fun setIsAugmentedRealityShown(isShown: Boolean) =
        locatorPreferences.setIsAugmentedRealityShown(isShown)

    override fun setIsCompassShown(isShown: Boolean) = locatorPreferences.setIsCompassShown(
        isShown
    )

    override fun setIsGeofenceShown(isShown: Boolean) = locatorPreferences.setIsGeofenceShown(
        isShown
    )

    override fun setIsSpeedShown(isShown: Boolean) = locatorPreferences.setIsSpeedShown(
        isShown
    )

}
