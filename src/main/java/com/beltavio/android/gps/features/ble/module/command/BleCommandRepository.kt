/*
 * Decides, from the tracker type stored for a hardware id, whether BLE commands may be sent to
 * that tracker.
 */
package com.beltavio.android.gps.features.ble.module.command

import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.data.database.TrackerDbService

class BleCommandRepository(private val trackerDbService: TrackerDbService) {

    fun isBleCommandSupported(bleCommand: BleCommand<*>): Boolean {
        val trackerType = trackerDbService.getTrackerTypeFromHardwareId(bleCommand.trackerId)

        return when (trackerType) {
            // Only dog and cat trackers accept commands, while every Classic model and an unknown
            // id (null type) are rejected.
            TrackerType.Dog.Standard, TrackerType.Dog.Ikati, TrackerType.Cat -> true
            is TrackerType.Classic.Standard, TrackerType.Classic.XL, TrackerType.Classic.ThreeG,
            TrackerType.Classic2.Standard, TrackerType.Classic2.ThreeG,
            null -> false
        }
    }

}
