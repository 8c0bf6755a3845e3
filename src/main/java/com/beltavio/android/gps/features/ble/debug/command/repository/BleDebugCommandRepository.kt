/*
 * Streams one tracker's database row joined with its live BLE connection status, passes commands
 * and the debug log straight through, and runs an activity sync that finishes on a sync result
 * event. The database query and the shared connection-status map each feed observeTracker.
 * startActivitySync listens for events at the same time as it starts the sync.
 */
package com.beltavio.android.gps.features.ble.debug.command.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.debug.BleDebugLogRepository
import com.beltavio.android.gps.features.ble.debug.command.BleDebugCommand
import com.beltavio.android.gps.features.ble.event.type.BleActivitySyncEvent
import com.beltavio.android.gps.features.ble.module.command.BleCommand
import com.beltavio.android.gps.utils.app.MyApplication
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import org.intellij.lang.annotations.Language

class BleDebugCommandRepository(
    private val database: BriteDatabase,
    private val observeConnectionStatus: Observable<Map<String, BleCommunication.ConnectionStatus>>,
    private val logObservable: Observable<List<BleDebugLogRepository.Log>>
) : BleDebugCommand.Repository {

    override fun observeLog(): Observable<List<BleDebugLogRepository.Log>> = logObservable

    override fun observeTracker(trackerId: String): Observable<BleDebugCommand.Repository.TrackerData> {
        // Emits only after both the query and the connection status have produced a value, then
        // again whenever either changes, pairing it with the other's latest value.
        return Observables.combineLatest(
            observeTrackerDatabaseData(trackerId),
            observeConnectionStatus(trackerId)
        ) { trackerData, connectionStatus ->
            BleDebugCommand.Repository.TrackerData(
                trackerData.first,
                connectionStatus,
                trackerData.second
            )
        }
    }

    override fun <T> sendCommand(bleCommand: BleCommand<T>): Single<T> {
        return MyApplication.instance.bleModule.commandModule.sendCommand(bleCommand)
    }

    private fun observeConnectionStatus(trackerId: String): Observable<BleCommunication.ConnectionStatus> {
        // A tracker absent from the status map is reported as Disconnected with reason
        // NotConnected, so the combined stream still emits for trackers that never connected.
        return observeConnectionStatus.map { connectionMap ->
            connectionMap[trackerId] ?: BleCommunication.ConnectionStatus.Disconnected(
                BleCommunication.ConnectionStatus.DisconnectedReason.NotConnected
            )
        }
    }

    override fun startActivitySync(trackerId: String): Completable {
        // The merged Completable completes once both the event listener and startSync complete,
        // and fails as soon as either fails.
        return Completable.merge(
            listOf(
                MyApplication.instance.bleModule
                    .events.activity.observe()
                    .filter { it.trackerId == trackerId }
                    .filter {
                        // Start and per-sensor events are skipped; overall Success or Failure ends
                        // the wait, so a sync Failure still completes normally.
                        when (it.type) {
                            BleActivitySyncEvent.Type.Start,
                            is BleActivitySyncEvent.Type.SensorStart,
                            is BleActivitySyncEvent.Type.SensorSuccess,
                            is BleActivitySyncEvent.Type.SensorFailure -> false
                            BleActivitySyncEvent.Type.Success,
                            is BleActivitySyncEvent.Type.Failure -> true
                            is BleActivitySyncEvent.Type.FailedToStart -> {
                                // Throwing inside filter turns FailedToStart into an error of the
                                // returned Completable, carrying the reason's text.
                                throw Exception(it.type.reason.toString())
                            }
                        }
                    }
                    .firstOrError()
                    .ignoreElement(),
                MyApplication.instance.bleModule.activitySyncModule.startSync(trackerId)
            )
        )
    }

    /**
     * Exposes changes to [trackerId] as [Pair] of id to [TrackerType].
     */
    private fun observeTrackerDatabaseData(trackerId: String): Observable<Pair<String, TrackerType>> {
        // The query re-runs whenever the "tracker" table changes through this BriteDatabase, so
        // updates to the row are re-emitted.
        return database
            .createQuery("tracker", QUERY, trackerId)
            .mapToOne { cursor -> cursor.getString(0) to TrackerType.fromProperties(cursor.getString(2), cursor.getString(1)) }
    }

    companion object {
        /**
         * Column order matters: index 0 is _remoteId, 1 hw_edition and 2 model_number, and
         * fromProperties receives model_number before hw_edition.
         */
        @Language("TEXT")
        const val QUERY =
            """SELECT tracker._remoteId, tracker.hw_edition, tracker.model_number
FROM tracker 
WHERE tracker._remoteId = ?"""
    }
}
