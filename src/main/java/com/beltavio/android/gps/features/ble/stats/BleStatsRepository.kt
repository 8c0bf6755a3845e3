/*
 * Turns BLE command, connection and activity-sync stats into analytics requests and stores them
 * through the upload database service. Each save method first looks up phone model and
 * manufacturer and drops the stat when these are unknown. It then merges the event's fields with
 * OS version, app version, mobile id and package name, which are read once when the repository is
 * built. Errors are reduced to a code and an optional message by fromError.
 */
package com.beltavio.android.gps.features.ble.stats

import android.os.Build
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.gps.features.ble.communication.BleException
import com.beltavio.android.gps.features.ble.data.ActivitySensor
import com.beltavio.android.gps.features.ble.data.Result
import com.beltavio.android.gps.features.ble.module.command.BleCommand
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.requests.generic.post.BleAnalyticsRequests
import com.beltavio.android.utils.AppUtils

class BleStatsRepository {

    private val osVersion = Build.VERSION.RELEASE
    private val appVersion: String
    private val mobileId: String
    private val identifier: String

    /**
     * Reads MyApplication.context, so the repository must only be created once the application
     * context is set.
     */
    init {
        val appContext = MyApplication.context
        appVersion = AppUtils.getAppVersionName(appContext)
        mobileId = AppUtils.getMobileIdentifer(appContext)
        identifier = appContext.packageName
    }

    /**
     * Uses the exception's class name as the code; only BleException adds a message, its details.
     * For example, an IllegalStateException becomes code "IllegalStateException" with a null
     * message.
     */
    private fun BleAnalyticsRequests.BleError.Companion.fromError(
        error: Throwable
    ): BleAnalyticsRequests.BleError {
        return when (error) {
            is BleException -> error.let { it.javaClass.simpleName to it.details }
            else -> error.javaClass.simpleName to null
        }.let { (code, message) -> BleAnalyticsRequests.BleError(code, message) }
    }

    /**
     * Returns model first and manufacturer second; null when phone info is not loaded yet, which
     * makes every save method skip the stat without writing anything.
     */
    private fun getDeviceInfo(): Pair<String, String>? {
        val phoneInfoModule = MyApplication.instance.phoneInfoModule
        val deviceInfo = phoneInfoModule.deviceInfo ?: return null
        return deviceInfo.run { model to manufacturer }
    }

    fun saveCommandStates(commandStats: BleCommandStats) {
        val deviceInfo = getDeviceInfo() ?: return
        val model = deviceInfo.first
        val manufacturer = deviceInfo.second

        // This when has no else branch, so a new command type must be added here before the code
        // compiles. Read commands map to null and are never stored.
        val type = when (commandStats.command) {
            is BleCommand.StartLiveTracking -> BleAnalyticsRequests.CommandRequest.Live.On
            is BleCommand.StopLiveTracking -> BleAnalyticsRequests.CommandRequest.Live.Off
            is BleCommand.StartBuzzer -> BleAnalyticsRequests.CommandRequest.Buzzer.On
            is BleCommand.StopBuzzer -> BleAnalyticsRequests.CommandRequest.Buzzer.Off
            is BleCommand.StartLed -> BleAnalyticsRequests.CommandRequest.Led.On
            is BleCommand.StopLed -> BleAnalyticsRequests.CommandRequest.Led.Off
            is BleCommand.ReadFirmware, is BleCommand.ReadBattery -> null
        } ?: return

        // Exactly one of executionTime and error is non-null: a Success gives time and no error, a
        // Failure gives an error and no time.
        val executionTime = (commandStats as? BleCommandStats.Success)?.executionTime
        val success = when (commandStats) {
            is BleCommandStats.Success -> true
            is BleCommandStats.Failure -> false
        }
        val error =
            (commandStats as? BleCommandStats.Failure)?.error?.let { BleAnalyticsRequests.BleError.fromError(it) }

        val request = BleAnalyticsRequests.CommandRequest
            .create(
                osVersion,
                model,
                manufacturer,
                commandStats.command.trackerId,
                commandStats.firmware,
                mobileId,
                identifier,
                appVersion,
                commandStats.macAddress,
                type,
                executionTime,
                success,
                error
            )

        DatabaseService.getInstance().uploadDbService.saveBleCommandAnalytics(request)
    }

    /**
     * Same flow as saveCommandStates, but every connect stat is stored, with no command filter.
     */
    fun saveConnectionStats(connectStats: BleConnectStats) {
        val deviceInfo = getDeviceInfo() ?: return
        val model = deviceInfo.first
        val manufacturer = deviceInfo.second

        val timeToConnect = (connectStats as? BleConnectStats.Success)?.timeToConnect
        val success = when (connectStats) {
            is BleConnectStats.Success -> true
            is BleConnectStats.Failure -> false
        }
        // Keeps one error entry per throwable in the same order, so a failure after three retries
        // sends three entries; success sends null, not an empty list.
        val errors = (connectStats as? BleConnectStats.Failure)?.errors?.map { throwable ->
            BleAnalyticsRequests.BleError.fromError(throwable)
        }
        val firmware = (connectStats as? BleConnectStats.Success)?.firmware

        val request = BleAnalyticsRequests.ConnectRequest
            .create(
                timeToConnect,
                success,
                errors,
                osVersion,
                model,
                manufacturer,
                connectStats.deviceId,
                firmware,
                mobileId,
                identifier,
                appVersion,
                connectStats.macAddress
            )
        DatabaseService.getInstance().uploadDbService.saveBleConnectAnalytics(request)
    }

    /**
     * Writes one request per sensor entry; an empty sensorStats list stores nothing. Device-level
     * fields such as firmware, tracker id, MAC address and trigger are repeated in every request.
     */
    fun saveSyncStats(syncStats: BleActivitySyncStats) {
        val deviceInfo = getDeviceInfo() ?: return
        val model = deviceInfo.first
        val manufacturer = deviceInfo.second

        val requests: List<BleAnalyticsRequests.SyncRequest> = syncStats.sensorStats.map { stats ->
            val sensor = when (stats.type) {
                ActivitySensor.TEMPERATURE -> BleAnalyticsRequests.SyncRequest.Sensor.TEMPERATURE
                ActivitySensor.ACCELEROMETER -> BleAnalyticsRequests.SyncRequest.Sensor.ACCELEROMETER
            }

            val timeToSync = stats.timeToSync
            val timeToClear = stats.timeToClear
            val bytesSynced = stats.bytesSynced
            val firmware = syncStats.deviceFirmware
            val trackerId = syncStats.deviceId
            // A null result counts as failure, so an unfinished sensor is still reported, with
            // success false and no error.
            val success = when (stats.result) {
                is Result.Value<*> -> true
                is Result.Error<*>, null -> false
            }
            // The cast only checks for Result.Error; the Boolean type argument is not checked at
            // runtime.
            val error = (stats.result as? Result.Error<Boolean>)?.error
                ?.let { BleAnalyticsRequests.BleError.fromError(it) }
            val macAddress = syncStats.macAddress
            val trigger = when (syncStats.syncTrigger) {
                BleActivitySyncStats.Trigger.MANUAL -> BleAnalyticsRequests.SyncRequest.Trigger.MANUAL
                BleActivitySyncStats.Trigger.AUTOMATIC -> BleAnalyticsRequests.SyncRequest.Trigger.AUTOMATIC
            }

            BleAnalyticsRequests.SyncRequest
                .create(
                    sensor,
                    timeToSync,
                    timeToClear,
                    success,
                    error,
                    osVersion,
                    model,
                    manufacturer,
                    trackerId,
                    firmware,
                    bytesSynced,
                    mobileId,
                    identifier,
                    appVersion,
                    macAddress,
                    trigger
                )
        }
        // Every request is built before the first save, so an exception while mapping a sensor
        // stops the whole batch from being written.
        val dbService = DatabaseService.getInstance().uploadDbService
        requests.forEach { dbService.saveBleSyncAnalytics(it) }
    }
}
