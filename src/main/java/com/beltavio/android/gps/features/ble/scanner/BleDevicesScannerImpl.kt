/*
 * Turns repeated BLE scans into a stream of recognized trackers. observeDevices checks fixed
 * preconditions on each subscription; if any fail, it publishes FailedToStart and completes empty.
 * Otherwise it follows a timer that ticks at once and then every scanInterval. Each tick rechecks
 * the variable preconditions and then runs a window of scanTime over the endless discovery scan.
 * In that window it keeps named devices with a recognized config and tags them with a per-window
 * id, while isScanningRelay and the published BleScanEvents track each start, find, stop and
 * failure.
 */
package com.beltavio.android.gps.features.ble.scanner

import android.content.Context
import com.jakewharton.rxrelay2.BehaviorRelay
import com.beltavio.android.gps.features.ble.config.TrackerBleConfig
import com.beltavio.android.gps.features.ble.event.BleEvent
import com.beltavio.android.gps.features.ble.event.type.BleScanEvent
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPrecondition
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPreconditionImp
import com.beltavio.android.utils.rx.mapNotNull
import io.reactivex.Observable
import io.reactivex.Single
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Starts scans at the given interval, each lasting [scanTime] in the given time unit.
 * The same device can be obtained multiple times.
 */
class BleDevicesScannerImpl(
    context: Context,
    private val scanTime: Long,
    scanInterval: Long,
    timeUnit: TimeUnit,
    private val eventPublisher: BleEvent.Scan
) : BleDevicesScanner {

    private val preconditions: ScanPrecondition = ScanPreconditionImp(context)
    private val discoverScan = DiscoverScan()

    private val isScanningRelay = BehaviorRelay.createDefault(false)
    /**
     * A BehaviorRelay created with false, so a new subscriber receives the current scanning state
     * at once.
     */
    override val isScanningObservable = isScanningRelay as Observable<Boolean>

    private val startObserving = Observable.interval(0, scanInterval, timeUnit)
        .filter { // Variable preconditions are checked again before every scan
            val varFailures = preconditions.getVariableFailures()
            if (varFailures.isEmpty()) {
                true
            } else {
                // A failed tick skips only this window; the interval keeps ticking and retries on
                // the next one.
                eventPublisher.send(BleScanEvent.FailedToStart(varFailures))
                false
            }
        }
        .flatMap {
            eventPublisher.send(BleScanEvent.Started)
            isScanningRelay.accept(true)
            // A fresh UUID for each window, so all trackers found in one window share the same
            // scanBatchId.
            val scanUid = UUID.randomUUID().toString()
            // take ends this inner stream after scanTime, while the outer interval stream stays
            // subscribed.
            discoverScan.endlessScan
                .take(scanTime, timeUnit)
                .mapNotNull { scanResult ->
                    val boundedTrackerConfigAndFirmware =
                        TrackerBleConfig.fromScanRecord(scanResult.scanRecord?.serviceUuids)
                    // Results without a config derived from the advertised service UUIDs, or
                    // without a device name, fall through to null and are dropped by mapNotNull.
                    if (boundedTrackerConfigAndFirmware != null && scanResult.device.name != null) {
                        BleDevicesScanner.ScannedTracker(
                            name = scanResult.device.name,
                            address = scanResult.device.address,
                            rssi = scanResult.rssi,
                            config = boundedTrackerConfigAndFirmware,
                            scanBatchId = scanUid
                        )
                    } else {
                        null
                    }
                }
                .doOnNext { eventPublisher.send(BleScanEvent.FoundTracker(it)) }
                .doOnTerminate {
                    // Runs when the window completes after scanTime or ends in an error.
                    isScanningRelay.accept(false)
                    eventPublisher.send(BleScanEvent.Stopped)
                }
                .doOnDispose {
                    // Runs when a subscriber disposes during a window, a case in which
                    // doOnTerminate is not called.
                    isScanningRelay.accept(false)
                    eventPublisher.send(BleScanEvent.Stopped)
                }
        }

    override fun observeDevices(): Observable<BleDevicesScanner.ScannedTracker> {
        // fromCallable defers the fixed check to subscription time, so each subscription evaluates
        // it again.
        return Single.fromCallable { preconditions.getFixedFailures() }
            .flatMapObservable { fixedFailures ->
                if (fixedFailures.isEmpty()) {
                    startObserving
                } else {
                    eventPublisher.send(BleScanEvent.FailedToStart(fixedFailures))
                    Observable.empty()
                }
            }
    }

}
