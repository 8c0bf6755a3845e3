/*
 * Supplies the firmware-update feature with tracker data and device state. It fetches update info
 * and reports the start of an update through the tracker API, and reads a tracker's remote id and
 * model from the local database. It merges scan and sync precondition failures into one list of
 * reasons. Bluetooth adapter changes are passed through from the adapter-state module, and
 * enabling Bluetooth goes straight to the system default adapter. The class keeps no state of its
 * own: each call goes directly to one collaborator.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.repository

import android.bluetooth.BluetoothAdapter

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.gps.features.ble.activitysync.preconditions.SyncPrecondition
import com.beltavio.android.gps.features.ble.config.TrackerBleConfig
import com.beltavio.android.gps.features.ble.module.adapterstate.BluetoothAdapterStateModule
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPrecondition
import com.beltavio.android.gps.features.firmwareupdate.update.data.TrackerFirmware
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate.Repository.NoScanReason
import com.beltavio.android.network.api.RetroTrackerApi
import com.beltavio.android.network.requests.tracker.NotifyFirmwareUpdatedStartedRequest
import com.beltavio.android.network.responses.tracker.FirmwareUpdateResponse

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class FirmwareUpdateRepository(
    private val trackerApi: RetroTrackerApi,
    private val database: BriteDatabase,
    private val scanPrecondition: ScanPrecondition,
    private val syncPrecondition: SyncPrecondition,
    private val bluetoothAdapterStateModule: BluetoothAdapterStateModule,
) : FirmwareUpdate.Repository {

    override fun enableBluetooth(): Boolean {
        // The result says whether turning the adapter on was started, not that it is already on;
        // observeAdapterState reports the actual change.
        return BluetoothAdapter.getDefaultAdapter().enable()
    }

    override fun getFirmwareUpdate(trackerRemoteId: String): Single<FirmwareUpdateResponse> {
        return trackerApi.downloadFirmwarUpdate(trackerRemoteId)
    }

    /**
     * Each scan reason maps one-to-one to a feature reason, with LOCATION_MANAGER_NULL renamed to
     * LOCATION_MANAGER_MISSING. Scan reasons come first in the result, then sync reasons. For
     * example, Bluetooth off plus active live tracking gives [BLUETOOTH_OFF,
     * LIVE_BELTAVIO_ACTIVE].
     */
    override fun getScanPreconditionFailures(trackerRemoteId: String): List<NoScanReason> {
        val scanFailures = scanPrecondition.getAllFailures().map {
            when (it) {
                ScanPrecondition.NoScanReason.BLE_MISSING -> NoScanReason.BLE_MISSING
                ScanPrecondition.NoScanReason.BLUETOOTH_OFF -> NoScanReason.BLUETOOTH_OFF
                ScanPrecondition.NoScanReason.GPS_OFF -> NoScanReason.GPS_OFF
                ScanPrecondition.NoScanReason.UNSUPPORTED_VERSION -> NoScanReason.UNSUPPORTED_VERSION
                ScanPrecondition.NoScanReason.NO_PERMISSION -> NoScanReason.NO_PERMISSION
                ScanPrecondition.NoScanReason.NO_LOGIN -> NoScanReason.NO_LOGIN
                ScanPrecondition.NoScanReason.GPS_BATTERY_SAVING_MODE -> NoScanReason.GPS_BATTERY_SAVING_MODE
                ScanPrecondition.NoScanReason.LOCATION_MANAGER_NULL -> NoScanReason.LOCATION_MANAGER_MISSING
            }
        }
        // Only the sync check depends on the tracker id. A missing subscription maps to null, and
        // mapNotNull drops it, so live tracking is the only sync failure that is reported.
        val syncFailures = syncPrecondition.getSyncFailures(trackerRemoteId).mapNotNull {
            when (it) {
                SyncPrecondition.NoSyncReason.LIVE_TRACKING_ACTIVE -> NoScanReason.LIVE_BELTAVIO_ACTIVE
                SyncPrecondition.NoSyncReason.NO_ACTIVE_SUBSCRIPTION -> null
            }
        }
        return scanFailures + syncFailures
    }

    override fun getTrackerInfo(trackerId: Long): FirmwareUpdate.Repository.TrackerInfo? {
        // The lambda below reads columns by position (0 remote id, 1 model number, 2 hardware
        // edition), so reordering this select breaks those reads.
        val query = "SELECT tracker._remoteId, tracker.model_number, tracker.hw_edition FROM tracker WHERE _id = ?"

        return database.query(query, trackerId.toString()).mapToOneOrNull {
            val modelNumber = it.getString(1)
            val hwEdition = it.getString(2)
            val trackerType = TrackerType.fromProperties(modelNumber, hwEdition)

            // A cat gets the cat firmware and BLE config, and both dog variants share the dog
            // ones. Any other type returns null from the lambda, so no TrackerInfo is produced.
            val firmwardTrackerAndBleConfig = when (trackerType) {
                TrackerType.Cat -> {
                    TrackerFirmware.Tracker.CAT to TrackerBleConfig.CAT
                }
                TrackerType.Dog.Standard,
                TrackerType.Dog.Ikati -> {
                    TrackerFirmware.Tracker.DOG to TrackerBleConfig.DOG
                }
                else -> return@mapToOneOrNull null
            }
            val (firmwareTracker, ble) = firmwardTrackerAndBleConfig

            val trackerRemoteId = it.getString(0)
            // A null model number also yields no TrackerInfo. Note that trackerType receives the
            // raw model-number string, while trackerModel receives the resolved TrackerType.
            if (modelNumber != null) {
                FirmwareUpdate.Repository.TrackerInfo(
                    remoteId = trackerRemoteId,
                    type = firmwareTracker,
                    bleConfig = ble,
                    trackerType = modelNumber,
                    trackerModel = trackerType
                )
            } else {
                null
            }
        }
    }

    override fun notifyFirmwareUpdatedStarted(
        trackerRemoteId: String,
        upgradeVersion: String
    ): Completable {
        return trackerApi.notifyFirmwareUpdatedStarted(
            trackerRemoteId,
            NotifyFirmwareUpdatedStartedRequest(upgradeVersion)
        )
    }

    override fun observeAdapterState(): Observable<BluetoothAdapterStateModule.State> {
        return bluetoothAdapterStateModule.observeAdapterStatus()
    }

}
