/*
 * Runs a keep-alive check over Bluetooth trackers and reports how long they stayed connected.
 * start probes every tracker whose status is Connected by opening a connection and reading its
 * firmware version. It publishes the alive and failed ids, disconnects the failed ones, and sends
 * connect-time analytics. stop stores a shared timestamp for each connected tracker in
 * preferences, and the next start reads those timestamps. Both run on the io scheduler and log
 * their errors.
 */
package com.beltavio.android.gps.features.ble.module.keepalive

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.jaredrummler.android.device.DeviceName
import com.beltavio.android.gps.features.ble.cache.FirmwareVersionsCache
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.data.Result
import com.beltavio.android.gps.features.ble.event.BleEvent
import com.beltavio.android.gps.features.ble.event.type.BleKeepAliveEvent
import com.beltavio.android.gps.features.ble.module.BleLifecycle
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionPool
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.service.AnalyticsServiceKt
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import obfuscated.logError

class KeepAliveModule(
    context: Context,
    private val requestConnection: (trackerId: String) -> Single<TrackerProtocol>,
    private val getConnectionStatus: () -> Map<String, BleCommunication.ConnectionStatus>,
    private val analyticsService: AnalyticsServiceKt,
    private val getPhoneInfo: () -> DeviceName.DeviceInfo?,
    private val firmwareVersionsCache: FirmwareVersionsCache,
    private val disconnectTracker: (trackerId: String) -> Unit,
    private val eventPublisher: BleEvent<BleKeepAliveEvent>
) : BleLifecycle {

    /**
     * Maps tracker id to epoch milliseconds; only stop writes entries, while reset and each stop
     * clear it.
     */
    private val connectionTimePreferences: SharedPreferences =
        context.getSharedPreferences(BLE_CONNECTION_TIME_METRIC_PREFERENCE_NAME, Context.MODE_PRIVATE)

    override fun reset() {
        // With the stored times gone, the next start sends no connect-time analytics.
        connectionTimePreferences.edit().clear().apply()
    }

    override fun start() {
        // Emits the analytics Completables to merge, or completes empty when phone info is null,
        // since the let chain then yields null.
        Maybe.fromCallable {
            // blockingGet probes the trackers one after another on the io thread, and
            // onErrorReturn keeps one failed probe from aborting the fold.
            val (succeedTrackerIds, failedTrackerIds) = getConnectionStatus()
                .filter { it.value is BleCommunication.ConnectionStatus.Connected }
                .keys
                .fold(mutableListOf<String>() to mutableListOf<String>()) { (succeedTrackerIds, failedTrackerIds), trackerId ->
                    val connectResult = requestConnection(trackerId)
                        .map { it.readFirmwareVersion() }
                        .onErrorReturn { Result.Error(it) }
                        .blockingGet()

                    // Trackers that answered or are busy count as alive; the others get disconnected below
                    val isTrackerAlive = when (connectResult) {
                        is Result.Value -> {
                            // Only a successful probe refreshes the cached firmware version.
                            firmwareVersionsCache.put(trackerId, connectResult.value)
                            true
                        }
                        is Result.Error -> when (val exception = connectResult.error) {
                            is BleConnectionPool.ConnectionPoolException -> when (exception) {
                                is BleConnectionPool.ConnectionPoolException.InUse -> true
                                is BleConnectionPool.ConnectionPoolException.NotConnected -> false
                            }
                            else -> false
                        }
                    }

                    // Example: statuses {A: Connected, B: Connected, C: other}, where A answers
                    // and B fails with NotConnected, give succeed [A] and failed [B]; C is never
                    // probed.
                    if (isTrackerAlive) {
                        succeedTrackerIds.add(trackerId)
                    } else {
                        failedTrackerIds.add(trackerId)
                    }
                    succeedTrackerIds to failedTrackerIds
                }

            // The event lists failed trackers before they are disconnected.
            eventPublisher.send(BleKeepAliveEvent.Result(succeedTrackerIds, failedTrackerIds))
            failedTrackerIds.forEach { disconnectTracker(it) }

            // Without phone info no analytics go out, and the stored times stay until the next
            // stop or reset.
            getPhoneInfo()
                ?.let { phoneInfo -> phoneInfo.model to phoneInfo.manufacturer }
                ?.let { (model, manufacturer) ->
                    connectionTimePreferences.all
                        .filter { it.value is Long }
                        .mapKeys { it.key as String }
                        .mapValues { it.value as Long }
                        .map { (trackerId, connectionTime) ->
                            analyticsService.sendBleConnectTimeAnalytics(
                                trackerId,
                                TimeUnit.MILLISECONDS.toSeconds(connectionTime),
                                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()),
                                succeedTrackerIds.contains(trackerId),
                                model,
                                manufacturer
                            ).onErrorComplete()
                        }
                }
        }.flatMapCompletable(Completable::merge)
        .subscribeOn(Schedulers.io())
        .subscribeBy(
            onError = { logError("Error executing keepAlive start: ", it, SLog.Companion) }
        )
    }

    override fun stop() {
        Completable.fromAction {
            // Clearing first drops trackers that are no longer connected; the edit block applies
            // asynchronously by default.
            connectionTimePreferences.edit {
                clear()
                // One timestamp is shared by every connected tracker.
                val timestamp = System.currentTimeMillis()
                getConnectionStatus().filter { it.value is BleCommunication.ConnectionStatus.Connected }.forEach { putLong(it.key, timestamp) }
            }
        }.subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { logError("Error executing keepAlive stop: ", it, SLog.Companion) }
            )
    }

    companion object {
        /**
         * Name of the preferences file that holds the stop timestamps.
         */
        const val BLE_CONNECTION_TIME_METRIC_PREFERENCE_NAME = "ble_connection_time_metrics"
    }
}
