/*
 * Turns a phone Location and tracker details into a position report, sends it through the tracker
 * API on the io scheduler and logs the outcome. Tracker owners come from a BleRepository built on
 * the same database, and subscription checks go to SubscriptionDbService. uploadPositionReport
 * emits the same LocationUploadInfo on success, so callers can chain on it. A failed upload is
 * logged, then passed on as the error.
 */
package com.beltavio.android.gps.features.ble.module.locationupload

import android.bluetooth.BluetoothAdapter
import android.location.Location
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.gps.data.database.SubscriptionDbService
import com.beltavio.android.gps.features.ble.data.TrackerOwner
import com.beltavio.android.gps.features.ble.module.BleRepository
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.tracker.DevicePosReportUploadRequest
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.AppUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class LocationUploadRepository constructor(val network: BeltavioRetrofit, val database: BriteDatabase,
                                           subscriptionService: SubscriptionDbService) {

    private val subscriptionService = subscriptionService

    private val bleRepository = BleRepository(database)

    fun observeTrackerOwner(): Observable<Map<String, TrackerOwner>> = bleRepository.observeTrackerOwner()

    fun uploadPositionReport(info: LocationUploader.LocationUploadInfo): Single<LocationUploader.LocationUploadInfo> {
        // The request is built inside fromCallable, so the adapter name and the lazy bleRssi are
        // read only when the Single is subscribed, on an io thread.
        return Single.fromCallable {
            with(info.location) {
                // Location time is in milliseconds, and the integer division drops the fraction,
                // so 1500 ms becomes 1.0. Altitude, bearing and accuracy are truncated the same
                // way, so 12.7 becomes 12.
                DevicePosReportUploadRequest(
                        time = (time / 1000).toDouble(),
                        deviceId = info.deviceId,
                        latLong = listOf(
                                latitude,
                                longitude),
                        altitude = getOrNull({ hasAltitude() }, { altitude.toInt() }),
                        speed = speed.toDouble(),
                        bearing = getOrNull({ hasBearing() }, { bearing.toInt() }),
                        accuracy = accuracy.toInt(),
                        bleRssi = info.bleRssi,
                        phoneName = BluetoothAdapter.getDefaultAdapter()?.name,
                        mobileId = AppUtils.getMobileIdentifer(MyApplication.context))
            }
        }
                .flatMapCompletable(network.trackerApi::uploadDevicePosReport)
                .subscribeOn(Schedulers.io())
                .doOnComplete { SLog.i("$info: Location upload successful") }
                .doOnError { SLog.i("$info: Location upload failed, reason: ${it.message}") }
                .toSingle { info }
    }

    /**
     * Runs transform only when predicate holds, so a Location without altitude or bearing sends
     * null rather than 0.
     */
    private fun <T> Location.getOrNull(predicate: Location.() -> Boolean, transform: Location.() -> T): T? =
            if (predicate.invoke(this)) transform.invoke(this) else null

    fun hasTrackerActiveSubscription(deviceId: String): Boolean = subscriptionService.hasTrackerActiveSubscription(deviceId)
}
