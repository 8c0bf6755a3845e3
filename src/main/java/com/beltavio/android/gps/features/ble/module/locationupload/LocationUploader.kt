/*
 * Holds the data passed into a location upload and the settings that pace uploads. Config reads
 * remote values on every access, so changed remote settings apply without rebuilding it.
 */
package com.beltavio.android.gps.features.ble.module.locationupload

import android.location.Location
import com.beltavio.android.gps.features.ble.data.TrackerOwner
import com.beltavio.android.gps.utils.GpsRemoteConfig
import java.util.concurrent.TimeUnit

interface LocationUploader {

    class DeviceInfo(val trackerId: String, val rssiReadAction: () -> Int)

    class LocationUploadInfo (
            val deviceId: String,
            val owner: TrackerOwner,
            val location: Location,
            rssiReadAction: () -> Int) {

        /**
         * The RSSI reader runs at most once, on the first read of bleRssi, and its result is then
         * cached.
         */
        val bleRssi by lazy(rssiReadAction)

        override fun toString(): String = createTag(deviceId, owner)

    companion object {
        fun createTag(deviceId: String, owner: TrackerOwner) = "Tracker $deviceId ($owner)"
    }
    }

    class Config(private val remoteConfig: GpsRemoteConfig) {
        val locationRequestInterval: Long
            get() = minimumLocationUploadLimitTime

        /**
         * The remote value is in seconds, so 30 gives 30000 ms. locationRequestInterval returns
         * this same value.
         */
        val minimumLocationUploadLimitTime: Long
            get() = TimeUnit.SECONDS.toMillis(remoteConfig.phonePositionOverrideTimeBetweenUploadsConfig.value.toLong())

        val isBleOverrideEnabled: Boolean
            get() = remoteConfig.phonePositionOverrideIsEnabledConfig.value
    }

    companion object {
        const val BELTAVIO_SECURITY_EXCEPTION_CODE = 8006
    }
}
