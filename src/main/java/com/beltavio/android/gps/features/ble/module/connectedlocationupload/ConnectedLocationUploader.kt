/*
 * Uploads location on a fixed interval for each tracker that is connected over BLE. Each emission
 * of the tracker-to-status map is turned by switchMap into one interval stream per connected
 * tracker. These streams are merged, and each tick's DeviceInfo goes to uploadLocationAction on
 * the io scheduler. start subscribes and stop disposes that subscription.
 */
package com.beltavio.android.gps.features.ble.module.connectedlocationupload

import com.beltavio.android.gps.features.ble.communication.BleCommunication.ConnectionStatus
import com.beltavio.android.gps.features.ble.module.BleLifecycle
import com.beltavio.android.gps.features.ble.module.locationupload.LocationUploader.Config
import com.beltavio.android.gps.features.ble.module.locationupload.LocationUploader.DeviceInfo
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol
import com.beltavio.android.network.log.SLog
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.merge
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import obfuscated.logError

class ConnectedLocationUploader(
    private val uploadLocationAction: (DeviceInfo) -> Unit,
    private val connectionMapObservable: Observable<Map<String, ConnectionStatus>>,
    private val config: Config,
    private val requestConnection: (String) -> Single<TrackerProtocol>
) : BleLifecycle {

    /**
     * Starts out disposed, so calling stop before start does nothing.
     */
    private var disposable: Disposable = Disposables.disposed()

    private fun createLocationUploadObservable(
        trackerId: String,
        state: ConnectionStatus
    ): Observable<DeviceInfo> {
        val locationUploadObservable: Observable<DeviceInfo> by lazy {

            // Handed on as a function, so RSSI is read only when it is invoked; the read blocks
            // the calling thread and yields 0 on any error.
            val readRssi = {
                requestConnection(trackerId)
                    .flatMap { protocol -> protocol.bleCommunication.readRssi().foldToSingle() }
                    .onErrorReturnItem(0)
                    .blockingGet()
            }

            // interval first emits after one full period, so with a limit of 60000 ms a tracker
            // that has just connected yields its first DeviceInfo after 60 s.
            Observable
                .interval(config.minimumLocationUploadLimitTime, TimeUnit.MILLISECONDS)
                .map { DeviceInfo(trackerId, readRssi) }
        }

        return when (state) {
            is ConnectionStatus.Connected -> locationUploadObservable
            is ConnectionStatus.Connecting,
            is ConnectionStatus.Disconnected -> Observable.empty()
        }
    }

    override fun start() {
        // Each new map cancels all earlier interval streams, so timers restart for every tracker,
        // even unchanged ones. An error ends the subscription until start is called again.
        disposable = connectionMapObservable
            .switchMap { map ->
                map.map { (trackerId, state) -> createLocationUploadObservable(trackerId, state) }
                    .merge()
            }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { logError("Error during connected location uploader: ", it, SLog.Companion) },
                onNext = { deviceInfo -> uploadLocationAction(deviceInfo) }
            )
    }

    override fun stop() {
        disposable.dispose()
    }

}
