/*
 * Turns BLE tracker sightings into server location uploads. Each sighting enters a relay and is
 * paired with the newest device location and the newest device-to-owner map. Sightings of trackers
 * owned by the user pass only while that tracker has an active subscription, and the rest are
 * uploaded one at a time through the repository. start must run before any upload happens, stop
 * disposes the pipeline, and reset clears the per-device skip set and upload timestamps. Those two
 * collections are synchronized because upload callbacks on io threads write to them.
 */
package com.beltavio.android.gps.features.ble.module.locationupload

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationRequest
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.ble.data.TrackerOwner
import com.beltavio.android.gps.features.ble.module.BleAcceptTracker
import com.beltavio.android.gps.features.ble.module.BleLifecycle
import com.beltavio.android.gps.features.ble.scanner.BleDevicesScanner
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.error.BeltavioNetworkError
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import obfuscated.logError
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider
import java.util.Collections

/**
 * The config supplies both the flag that gates start and the interval used for location requests.
 */
class LocationUploadModule(
    val context: Context,
    val config: LocationUploader.Config
) : BleLifecycle, BleAcceptTracker {

    private val repository = LocationUploadRepository(
        BeltavioRetrofit.getInstance(),
        SqlBriteDatabase.database,
        LocatorDatabaseService.getInstance().subscriptionService
    )
    private var uploadDisposable: Disposable = Disposables.disposed()
    /**
     * Maps a device id to the wall-clock time of its last successful upload. The upload success
     * callback writes it and reset clears it.
     */
    private var lastPositionUpload: MutableMap<String, Long> = Collections.synchronizedMap(mutableMapOf())
    private val reactiveLocation: ReactiveLocationProvider = ReactiveLocationProvider(context)

    /**
     * Holds ids of devices whose upload failed with the security exception code. They are skipped
     * until reset.
     */
    private var skipUploadDevices: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    private val locationUploadInfoRelay: PublishRelay<LocationUploader.DeviceInfo> = PublishRelay.create()

    /**
     * The fastest interval is half the configured one, so a 10000 ms interval allows updates as
     * often as every 5000 ms.
     */
    private val locationRequest = LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        .setInterval(config.locationRequestInterval)
        .setFastestInterval(config.locationRequestInterval / 2)

    override fun reset() {
        skipUploadDevices.clear()
        lastPositionUpload.clear()
    }

    override fun accept(tracker: BleDevicesScanner.ScannedTracker) {
        // RSSI is passed as a lambda, so it is read from the tracker when the action is invoked,
        // not at acceptance.
        locationUploadInfoRelay.accept(LocationUploader.DeviceInfo(tracker.name) { tracker.rssi })
    }

    override fun start() {
        // Both early returns leave uploadDisposable in its initial disposed state, so stop does
        // nothing afterwards.
        if (!config.isBleOverrideEnabled) {
            SLog.i("uploading not supported")
            return
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            SLog.i("no location permission")
            return
        }

        // Merging in the last known location gives withLatestFrom a value before the first fresh
        // fix. withLatestFrom drops relay items until both the location source and the owner
        // source have emitted.
        val locationObservable = reactiveLocation.getUpdatedLocation(locationRequest)
            .mergeWith(reactiveLocation.lastKnownLocation)

        // For example, sighting "A" with the map {A: SHARED} gives an info with owner SHARED. An
        // id missing from the map gives owner UNKNOWN.
        locationUploadInfoRelay
            .withLatestFrom(locationObservable, repository.observeTrackerOwner()) { deviceInfo: LocationUploader.DeviceInfo, location: Location, deviceIdToOwnerMap: Map<String, TrackerOwner> ->
                LocationUploader.LocationUploadInfo(
                    deviceInfo.trackerId,
                    deviceIdToOwnerMap[deviceInfo.trackerId] ?: TrackerOwner.UNKNOWN,
                    location,
                    deviceInfo.rssiReadAction
                )
            }
            .filter { locationUploadInfo ->
                when (locationUploadInfo.owner) {
                    // For ME, the subscription check runs once for each sighting inside the
                    // filter.
                    TrackerOwner.ME -> repository.hasTrackerActiveSubscription(locationUploadInfo.deviceId)
                    TrackerOwner.SHARED, TrackerOwner.UNKNOWN -> true
                }
            }
            .flatMapSingle { locationUploadInfo -> uploadPositionReport(locationUploadInfo) }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onNext = { SLog.i("$it: Finished") },
                onError = { logError("Error during location upload ", it, SLog) }
            )
            .let { uploadDisposable = it }
    }

    /**
     * defer makes the skip-set check run when the Single is subscribed, not when it is created.
     */
    private fun uploadPositionReport(deviceInfo: LocationUploader.LocationUploadInfo): Single<LocationUploader.LocationUploadInfo> =
        Single.defer {
            if (skipUploadDevices.contains(deviceInfo.deviceId)) {
                SLog.i("$deviceInfo: Skipping Upload, has caused Security Exception")
                return@defer RxCompat.toSingle(deviceInfo)
            }
            // onErrorReturn turns every failure into the original info, so one failed upload
            // neither ends the outer stream nor reaches its onError.
            repository.uploadPositionReport(deviceInfo)
                .doOnSuccess { lastPositionUpload[it.deviceId] = System.currentTimeMillis() }
                .doOnError { throwable ->
                    handleUploadError(throwable, deviceInfo)
                    logError("Error during upload: ", throwable, SLog)
                }
                .onErrorReturn { deviceInfo }
        }

    /**
     * Only the security exception code changes state. Other network errors and non-network
     * throwables are left unhandled here.
     */
    internal fun handleUploadError(throwable: Throwable, deviceInfo: LocationUploader.LocationUploadInfo) {
        (throwable as? BeltavioNetworkError)?.let { networkError ->
            when (networkError.beltavioErrorCode) {
                // unknown device with subscription: do not try to upload for it again
                LocationUploader.BELTAVIO_SECURITY_EXCEPTION_CODE -> {
                    skipUploadDevices.add(deviceInfo.deviceId)
                    SLog.i("$deviceInfo: Security Exception: Unknown Device with subscription")
                }
            }
        }
    }

    override fun stop() {
        uploadDisposable.dispose()
    }

    /**
     * Lets callers push a prepared DeviceInfo straight into the same relay, bypassing the
     * ScannedTracker conversion.
     */
    fun accept(tracker: LocationUploader.DeviceInfo) {
        locationUploadInfoRelay.accept(tracker)
    }
}
