/*
 * Holds the firmware updates reported by the server and publishes, through a relay, the subset
 * that should still be offered. firmwareUpdateReceived keeps only updates that both the phone and
 * the tracker type support. Every change, including clear and a successful update, reruns
 * broadcastUpdates, which drops updates for trackers with a success entry younger than 24 hours.
 * The success cache lives in shared preferences, while the server list lives only in memory.
 */
package com.beltavio.android.gps.features.navigation

import com.jakewharton.rxrelay2.BehaviorRelay
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPreconditionImp
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.app.module.pullnotificationmodule.firmwareupdate.FirmwareUpdateData
import java.util.concurrent.TimeUnit

/**
 * Object to hold all the available FirmwareUpdates
 */
object FirmwareUpdateAvailable {
    private var serverFirmwareUpdates: Set<FirmwareUpdateData> = mutableSetOf()

    /**
     * Starts with an empty set, so each subscriber gets a value as soon as it subscribes.
     */
    val availableFirmwareUpdates: BehaviorRelay<Set<FirmwareUpdateData>> =
        BehaviorRelay.createDefault(setOf())
    /**
     * Computed once on first use; the phone counts as supported only when the scan preconditions
     * report no fixed failures.
     */
    private val isFirmwareUpdateSupportByPhone: Boolean by lazy { ScanPreconditionImp(MyApplication.context).getFixedFailures().isEmpty() }


    private fun broadcastUpdates() {
        var filteredUpdatesList = mutableListOf<FirmwareUpdateData>()
        serverFirmwareUpdates.forEach { update ->

            val lastTrackerUpdate = LocatorSharedPrefHelper.getInstance()
                .getFirmwareUpdateSuccessCache()
                .find { it.trackerHwId == update.trackerRemoteId }

            // With no cache entry the block gives null, which is not false, so the update is sent.
            // An entry from 10 hours ago gives 36,000,000 ms, which is below 86,400,000, so the
            // result is false and the update is held back.
            val updateShouldBeSent = lastTrackerUpdate?.run {
                val millisSinceLastUpdate: Long = System.currentTimeMillis() - this.timestamp
                millisSinceLastUpdate > TimeUnit.HOURS.toMillis(24)
            } != false

            if (updateShouldBeSent) {
                filteredUpdatesList.add(update)
            }
        }
        availableFirmwareUpdates.accept(filteredUpdatesList.toSet())
    }

    private fun setServerFirmwareUpdates(updates: Set<FirmwareUpdateData>) {
        serverFirmwareUpdates = updates
        broadcastUpdates()
    }

    /**
     * Clear all the FirmwareUpdates.
     */
    fun clear() {
        LocatorSharedPrefHelper.getInstance().clearFirmwareUpdateSuccessCache()
        setServerFirmwareUpdates(mutableSetOf())
    }

    fun firmwareUpdateReceived(firmwareUpdates: List<FirmwareUpdateData>) {
        // An empty list clears the stored updates; otherwise updates for unsupported trackers are
        // dropped, and the result replaces the previous set.
        val updates = if (firmwareUpdates.isEmpty()) {
            mutableSetOf()
        } else {
            firmwareUpdates
                .filter { isFirmwareUpdateSupported(it.trackerRemoteId) }
                .toMutableSet()
        }

        setServerFirmwareUpdates(updates)
    }

    fun firmwareUpdateSuccessful(trackerHardwareId: String) {
        LocatorSharedPrefHelper.getInstance().addToFirmwareUpdateSuccessCache(trackerHardwareId)
        broadcastUpdates()
    }

    fun isFirmwareUpdateSupported(trackerRemoteId: String): Boolean {
        return isFirmwareUpdateSupportByPhone && isFirmwareUpdatedSupportByTracker(trackerRemoteId)
    }

    fun isFirmwareUpdatedSupportByTracker(trackerRemoteId: String): Boolean {
        return when (LocatorDatabaseService.getInstance().tracker.getTrackerTypeFromHardwareId(
            trackerRemoteId)) {
            // Unknown hardware ids, where the lookup returns null, count as unsupported.
            TrackerType.Classic2.Standard,
            TrackerType.Classic2.ThreeG,
            TrackerType.Classic.ThreeG,
            TrackerType.Classic.XL,
            is TrackerType.Classic.Standard,
            null -> {
                false
            }
            TrackerType.Cat,
            TrackerType.Dog.Ikati,
            TrackerType.Dog.Standard -> {
                true
            }
        }
    }
}
