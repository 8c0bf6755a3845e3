/*
 * Declares the BLE debug command screen as three roles: a View that renders tracker state, log
 * lines and command results, a Presenter bound to one trackerId, and a Repository of reactive
 * streams and one-shot operations. While a view is attached, the presenter observes the tracker
 * and the log, and it runs commands or an activity sync between lockCommand and unlockCommand.
 */
package com.beltavio.android.gps.features.ble.debug.command

import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.debug.BleDebugLogRepository
import com.beltavio.android.gps.features.ble.module.command.BleCommand
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface BleDebugCommand {

    interface Repository {

        data class TrackerData(val name: String, val connectionStatus: BleCommunication.ConnectionStatus, val trackerType: TrackerType)

        fun observeTracker(trackerId: String): Observable<TrackerData>

        fun observeLog(): Observable<List<BleDebugLogRepository.Log>>

        fun startActivitySync(trackerId: String): Completable

        /**
         * Generic over the command's result type, so one call site can issue any BleCommand and
         * receive its typed reply.
         */
        fun <T> sendCommand(bleCommand: BleCommand<T>): Single<T>
    }

    interface Presenter {
        val trackerId: String

        fun <T : Any> sendCommand(bleCommand: BleCommand<T>)

        fun startSync()

        fun attachView(view: View)

        fun detachView()
    }

    interface View {
        fun updateTracker(trackerData: Repository.TrackerData)

        fun addLogs(logs: List<BleDebugLogRepository.Log>)

        fun updateCommandResult(result: String)

        fun lockCommand()

        fun unlockCommand()
    }
}
