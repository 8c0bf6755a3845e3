/*
 * Writes a timestamped text log of BLE traffic to a file, but only while the debug flag is true.
 * When started, it watches that flag. Each time the flag is true, it merges the BLE event streams,
 * the connection and sync status maps, and connection requests into one stream of lines. Each line
 * has the form "<timestamp>/<tag>: <text>" and is appended to the log file. Scan results for found
 * trackers are kept only when the tracker's name is among the account's tracker ids from the
 * database.
 */
package com.beltavio.android.gps.utils.app.module

import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.app.AppDecorator
import com.beltavio.android.gps.features.ble.activitysync.ActivitySync
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.event.BleEvent
import com.beltavio.android.gps.features.ble.event.BleEvents
import com.beltavio.android.gps.features.ble.event.type.BleScanEvent
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionPool
import com.beltavio.android.gps.utils.GpsFolder
import com.beltavio.android.network.log.SLog
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BleLogModule(
        private val events: BleEvents,
        private val connectionObservable: Observable<Map<String, BleCommunication.ConnectionStatus>>,
        private val activitySyncStatus: Observable<Map<String, ActivitySync.Status>>,
        private val isDebugObservable: Observable<Boolean>,
        private val connectionRequestObservable: Observable<BleConnectionPool.ConnectionRequest>
) : AppDecorator() {

    companion object {
        /**
         * The log file in the BLE logs folder; lines are only ever appended to it here.
         */
        val logLocation = File(GpsFolder.logs.ble, "log.txt")
        /**
         * Gives millisecond precision. SimpleDateFormat is not thread-safe and this instance is
         * shared, so getTimestamp locks on it.
         */
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    }

    /**
     * Starts as an already-disposed placeholder so the field always holds a value before
     * onCreateAsync replaces it.
     */
    private var logDisposable: Disposable = Disposables.disposed()

    /**
     * A live query that emits a new list of tracker remote ids each time the tracker table
     * changes; the scan filter reads its latest value.
     */
    private val accountTrackerObservable: Observable<List<String>> = SqlBriteDatabase.database
            .createQuery("tracker", "SELECT _remoteId FROM tracker")
            .mapToList { it.getString(0) }

    /**
     * Synchronized because the merged sources may emit on different threads.
     */
    private fun getTimestamp(): String =
            synchronized(formatter) { formatter.format(Date(System.currentTimeMillis())) }

    private fun logMessage(line: String) {
        logLocation.appendText("$line\n")
    }

    /**
     * compose lets a caller filter or reshape the raw events before mapping; it defaults to
     * identity. The mapper's text is then prefixed, e.g. ".../Command: " followed by the mapper
     * output.
     */
    private fun <T> subscribeToEvents(
            events: BleEvent<T>,
            event: LoggedEvent,
            mapper: (T) -> String,
            compose: (Observable<T>) -> Observable<T> = { it }
    ): Observable<String> = events.observe()
            .compose(ObservableTransformer<T, T>(compose))
            .map(Function(mapper))
            .map { "${getTimestamp()}/${event.tag}: $it" }


    /**
     * Logs the whole map through its toString, so a map with one key "a" appears as "{a=...}".
     */
    private fun <T> subscribeToMap(
            observable: Observable<Map<String, T>>,
            event: LoggedEvent
    ): Observable<String> = observable
            .subscribeOn(Schedulers.io())
            .map { statusMap -> "${getTimestamp()}/${event.tag}: $statusMap" }


    override fun onCreateAsync() {
        // Does nothing if the file exists; throws IOException if the parent folder is missing.
        logLocation.createNewFile()
        // An error from any source ends the whole subscription, and the handler logs only a fixed
        // message.
        logDisposable = isDebugObservable
                .switchMap {
                    if (it) {
                        Observable.merge(listOf(
                                subscribeToEvents(events.activity, LoggedEvent.ACTIVITY, { it.toString() }),
                                subscribeToEvents(events.keepAlive, LoggedEvent.KEEP_ALIVE, { it.toString() }),
                                subscribeToEvents(events.scan, LoggedEvent.SCAN, { it.toString() }, {
                                    // Found trackers are only logged if they belong to the account
                                    it
                                            .withLatestFrom(accountTrackerObservable)
                                            .filter {
                                                // first is the scan event and second is the latest
                                                // account id list. withLatestFrom drops scan events
                                                // that arrive before the query's first emission.
                                                val event = it.first
                                                when (event) {
                                                    is BleScanEvent.FoundTracker -> it.second.contains(event.scannedTracker.name)
                                                    is BleScanEvent.FailedToStart,
                                                    is BleScanEvent.DoNotScan,
                                                    BleScanEvent.Started,
                                                    BleScanEvent.Stopped -> true
                                                }
                                            }
                                            .map { it.first }
                                }),
                                subscribeToEvents(events.command, LoggedEvent.COMMAND, { it.toString() }),
                                subscribeToEvents(events.connect, LoggedEvent.CONNECT, { it.toString() }),
                                subscribeToMap(connectionObservable, LoggedEvent.CONNECTION_STATUS),
                                subscribeToMap(activitySyncStatus, LoggedEvent.SYNC_STATUS),
                                connectionRequestObservable
                                        .map { "${getTimestamp()}/${LoggedEvent.CONNECTION_REQUEST.tag}: $it" }
                        ))
                    } else {
                        // Emits nothing, while the outer stream keeps waiting for the next flag
                        // value.
                        Observable.empty()
                    }
                }
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = { SLog.e("Error logging ble events") },
                        onNext = { logMessage(it) }
                )
    }

    /**
     * tag is the text written between the timestamp's slash and the colon in each log line.
     */
    enum class LoggedEvent(val tag: String) {
        CONNECTION_STATUS("ConnectionStatus"),
        SYNC_STATUS("ActivitySyncStatus"),
        SCAN("Scan"),
        COMMAND("Command"),
        CONNECT("Connect"),
        ACTIVITY("Activity"),
        CONNECTION_REQUEST("ConnectionRequest"),
        KEEP_ALIVE("KeepAlive")
    }
}
