/*
 * Reads and writes the Bluetooth MAC column of the tracker table, keyed by the tracker id, and
 * passes the owner map through from the BLE repository.
 */
package com.beltavio.android.gps.features.ble.module.macstore

import android.content.ContentValues
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.gps.data.database.TrackerDbService
import com.beltavio.android.gps.features.ble.data.TrackerOwner
import com.beltavio.android.gps.features.ble.module.BleRepository
import io.reactivex.Observable

class MacStoreRepository(
    private val bleRepository: BleRepository,
    val database: BriteDatabase,
    val databaseService: TrackerDbService,
) {

    fun isMacAddressStored(trackerId: String): Boolean {
        val macAddress = databaseService.getMacAddressFromHardwareId(trackerId)
        // A null stored value and an empty one both count as not stored, so the address will be
        // saved again.
        return macAddress?.isNotEmpty() ?: false
    }

    fun observeTrackerOwner(): Observable<Map<String, TrackerOwner>> = bleRepository.observeTrackerOwner()

    fun saveMacAddress(trackerId: String, macAddress: String) {
        val contentValues = ContentValues()
        contentValues.put(BeltavioContent.tracker.Columns.BLUETOOTH_MAC.name, macAddress)

        // Changes only existing rows whose _remoteId matches; if none match, nothing is written
        // and no row is created.
        database.update(
            "tracker",
            contentValues,
            "_remoteId=?",
            trackerId
        )
    }
}
