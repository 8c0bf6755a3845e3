/*
 * Reads what an activity sync needs from the local database and reports why a start is refused.
 * getActivitySyncInfo throws StartFailureException inside the Single, so each failed check arrives
 * as an error that getStartFailureReason maps to a FailedToStart type. Connection state is read
 * fresh from the injected supplier on every call rather than stored.
 */
package com.beltavio.android.gps.features.ble.module.activitysync

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.gps.features.ble.activitysync.ActivitySync
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.communication.BleCommunication.ConnectionStatus
import com.beltavio.android.gps.features.ble.event.type.BleActivitySyncEvent.Type
import com.beltavio.android.gps.features.ble.event.type.BleActivitySyncEvent.Type.StartFailureReason
import io.reactivex.Single
import org.intellij.lang.annotations.Language

class ActivitySyncModuleRepository(
    private val database: BriteDatabase,
    private val getConnectionMap: () -> Map<String, BleCommunication.ConnectionStatus>
) {

    fun getActivitySyncInfo(trackerId: String, isSyncForced: Boolean): Single<ActivitySync.Info> {
        return Single.fromCallable {
            // Both placeholders take trackerId: the LEFT JOIN matches the pet whose device_id is
            // this tracker, and the WHERE picks the tracker by its remote id.
            database.query(QUERY_ACTIVITYSYNC, trackerId, trackerId).mapToOne {

                // pet._id is null when the join finds no pet, and a zero read here counts as no
                // pet assigned.
                val isPetSelected = it.getLong(0) != 0L
                if (!isPetSelected) {
                    throw StartFailureException(StartFailureReason.NoPetAssigned)
                }

                // Checks run in this order, so a tracker with no pet reports NoPetAssigned even if
                // its model number is also missing.
                val petId = it.getString(1)
                if (petId.isNullOrEmpty()) {
                    throw StartFailureException(StartFailureReason.PetNotSynced)
                }

                val trackerModelNumber = it.getString(3)
                if (trackerModelNumber.isNullOrEmpty()) {
                    throw StartFailureException(StartFailureReason.MissingModelNumber)
                }
                // The hardware edition may be null and is passed to TrackerType.fromProperties as
                // it is.
                val trackerHardwareEdition: String? = it.getString(4)

                val trackerType = trackerModelNumber.let {
                    TrackerType.fromProperties(it, trackerHardwareEdition)
                }

                ActivitySync.Info(trackerId, petId, it.getBoolean(2), isSyncForced, trackerType)
            }
        }
    }

    /**
     * Any error that is not a StartFailureException, for example a database exception, becomes
     * FailedToStart(UnknownReason(exception)).
     */
    fun getStartFailureReason(exception: Throwable): Type {
        return (exception as? StartFailureException)?.type ?: Type.FailedToStart(
            StartFailureReason.UnknownReason(exception)
        )
    }

    // Check if the tracker is connected.
    fun isTrackerConnected(trackerId: String) =
        getConnectionMap()[trackerId] is ConnectionStatus.Connected

    class StartFailureException(reason: StartFailureReason) : Exception() {
        val type = Type.FailedToStart(reason)
    }

    companion object {
        @Language("TEXT")
        const val QUERY_ACTIVITYSYNC = "SELECT pet._id, pet._remoteId, pet.read_only, tracker.model_number, tracker.hw_edition FROM tracker \n" +
                "LEFT JOIN pet ON pet.device_id = ?\n" +
                "WHERE tracker._remoteId = ?\n" +
                "LIMIT 1"
    }
}
