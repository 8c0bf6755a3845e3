/*
 * Declares the contract for a BLE debug status screen, split into a presenter, a view and a
 * repository. The repository emits scan status and tracker lists as RxJava Observables. The view's
 * methods take the same model types, so the reason payloads in ScanStatus match the parameters of
 * the two dialog methods.
 */
package com.beltavio.android.gps.features.ble.debug.status

import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.module.scan.BleScanModuleRepository
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPrecondition
import io.reactivex.Observable

interface BleDebugStatus {

    interface Presenter {
        fun pause()
        fun resume()
        fun attachView(view: View)
        fun detachView()
        fun onScanRowIconClicked()
        fun onCommandsClicked(trackerData: Repository.TrackerData)
    }

    interface View {
        fun updateScanResult(scanStatus: Repository.ScanStatus)
        fun showCannotScanDialog(noScanReasons: List<ScanPrecondition.NoScanReason>)
        /**
         * The parameter type is identical to WillNotScan.noScanMap, so that payload can be passed
         * straight through.
         */
        fun showWillNotScanDialog(noScanMap: Map<String,
                List<BleScanModuleRepository.ShouldScanResult.NoScanReason>>)

        fun showUpdates(trackerList: List<Repository.TrackerData>)
        fun openCommandsScreen(trackerData: Repository.TrackerData)
    }

    interface Repository {
        fun observeScanStatus(): Observable<ScanStatus>
        fun observeTrackerData(): Observable<List<TrackerData>>

        data class TrackerData(
                val trackerId: String,
                val trackerLocalId: Long,
                val macAddress: String?,
                val trackerType: TrackerType,
                val lastActivitySync: LastActivitySync,
                val connectionStatus: BleCommunication.ConnectionStatus,
                val lastDiscovered: LastDiscovered
        ) {
            // NoData carries no timestamp, while Success and Failure each hold one Long, so an
            // outcome and its time always travel together.
            sealed class LastActivitySync {
                object NoData : LastActivitySync()
                data class Success(val timestamp: Long) : LastActivitySync()
                data class Failure(val timestamp: Long) : LastActivitySync()
            }

            sealed class LastDiscovered {
                object Never : LastDiscovered()
                data class DiscoveredAt(val timestamp: Long) : LastDiscovered()
            }
        }

        sealed class ScanStatus {
            object Scanning : ScanStatus()
            object NotScanning : ScanStatus()
            /**
             * CannotScan and WillNotScan each wrap the reason payload taken by their matching View
             * dialog, while Scanning and NotScanning are singletons that carry no data.
             */
            class CannotScan(val noScanReasons: List<ScanPrecondition.NoScanReason>) : ScanStatus()
            class WillNotScan(val noScanMap: Map<String,
                    List<BleScanModuleRepository.ShouldScanResult.NoScanReason>>) : ScanStatus()
        }
    }
}
