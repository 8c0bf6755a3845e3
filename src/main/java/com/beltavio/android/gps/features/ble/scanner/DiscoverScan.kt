/*
 * Turns a BLE scan into Rx streams. A Scan object runs the compat scanner in low-latency mode and
 * pushes every callback result, single or batched, into its relay. endlessScan builds one Scan per
 * subscription, starts scanning once the relay is subscribed, drops repeated addresses, and stops
 * the scanner on disposal. discoverFirst limits that stream to a time window and returns the first
 * matching device.
 */
package com.beltavio.android.gps.features.ble.scanner

import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.network.log.SLog
import io.reactivex.Observable
import io.reactivex.Single
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings
import java.util.concurrent.TimeUnit

class DiscoverScan {

    class Scan {

        val deviceRelay: PublishRelay<ScanResult> = PublishRelay.create()

        private val bleScanner =
            BluetoothLeScannerCompat.getScanner()

        private val callback = object : ScanCallback() {
            private fun postScanResult(scanResult: ScanResult) {
                deviceRelay.accept(scanResult)
            }

            override fun onBatchScanResults(results: MutableList<ScanResult>) {
                results.forEach(::postScanResult)
            }

            override fun onScanResult(callbackType: Int, result: ScanResult) {
                postScanResult(result)
            }
        }

        /**
         * An empty filter list means every advertising device is reported.
         */
        fun start() = bleScanner.startScan(emptyList(), scanSettings, callback)

        fun stop() = bleScanner.stopScan(callback)

        companion object {
            private val scanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build()
        }
    }

    val endlessScan: Observable<ScanResult> =
        Observable.using(
            { Scan() },
            { scanner ->
                // Each device is emitted only once, keyed by its address
                scanner.deviceRelay
                    .doOnSubscribe { scanner.start() }
                    .distinct { result: ScanResult -> result.device.address }
            },
            { scanner ->
                scanner.stop()
            }
        )

    /**
     * The window starts at subscription. If it ends with no match, firstOrError fails with
     * NoSuchElementException.
     */
    fun discoverFirst(scanTime: Long, scanTimeUnit: TimeUnit, predicate: (ScanResult) -> Boolean): Single<ScanResult> =
        endlessScan
            .take(scanTime, scanTimeUnit)
            .filter(predicate)
            .firstOrError()
            .doOnSuccess {
                SLog.i("Found device")
            }
}
