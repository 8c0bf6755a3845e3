/*
 * Defines the JSON bodies for Bluetooth LE analytics posts and the factories that build them.
 * Moshi generates an adapter for each annotated class, so property names map to the snake_case
 * keys given in @Json. The four request types (connection time, connect, sync and command) share
 * one shape: a top-level mobile_id plus a data object holding application, a metric block, mobile
 * and device sections. Each companion create call assembles that tree from flat arguments, taking
 * the client id from the Constants singleton and the system name from SYSTEM_NAME, so callers
 * never build the shared sections by hand.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.beltavio.android.network.Constants

/**
 * Serves only as a namespace: it declares no members to implement, and every class below is nested
 * here so call sites use names such as BleAnalyticsRequests.SyncRequest.
 */
interface BleAnalyticsRequests {

    companion object {
        /**
         * Every Mobile built by the create factories receives this as system_name, so all four
         * requests report the same platform string whatever the caller passes.
         */
        const val SYSTEM_NAME = "android"
    }

    /**
     * Error entry shared by the connect, sync and command metrics; the connect metric carries a
     * list of these, while sync and command carry at most one.
     */
    @JsonClass(generateAdapter = true)
    data class BleError(
        @Json(name = "name") val errorName: String,
        @Json(name = "detail") val details: String?
    ) {
        /**
         * The empty companion gives other code a target for extension functions that are called as
         * BleError.someName without an instance.
         */
        companion object
    }

    /**
     * None of the factories below take clientId as an argument; each one reads it from Constants
     * while the request is being built.
     */
    @JsonClass(generateAdapter = true)
    data class Application(
        @Json(name = "client_id") val clientId: String,
        @Json(name = "identifier") val identifier: String,
        @Json(name = "version") val version: String
    )

    /**
     * mobileId repeats the top-level mobile_id, because every factory passes the same argument to
     * both places.
     */
    @JsonClass(generateAdapter = true)
    data class Mobile(
        @Json(name = "mobile_id") val mobileId: String,
        @Json(name = "machine") val machine: String,
        @Json(name = "model") val model: String,
        @Json(name = "system_name") val systemName: String,
        @Json(name = "system_version") val systemVersion: String
    )

    /**
     * Only the hardware id is required; firmware and MAC are nullable, and the connection-time
     * factory leaves both of them null.
     */
    @JsonClass(generateAdapter = true)
    data class Device(
        @Json(name = "device_hw_id") val deviceId: String,
        @Json(name = "device_fw") val firmware: String?,
        @Json(name = "device_mac_address") val deviceMac: String?
    )

    /**
     * Reports how long the device stayed connected in background and foreground; the metric block
     * sits under the key ble_connectiontime_metrics.
     */
    @JsonClass(generateAdapter = true)
    data class ConnectionTimeRequest(
        @Json(name = "mobile_id") val mobileId: String,
        @Json(name = "data") val data: Data
    ) {

        @JsonClass(generateAdapter = true)
        data class Data(
            @Json(name = "application") val application: Application,
            @Json(name = "ble_connectiontime_metrics") val connectionMetrics: BleConnectionTimeMetrics,
            @Json(name = "mobile") val mobile: Mobile,
            @Json(name = "device") val device: Device
        )

        @JsonClass(generateAdapter = true)
        data class BleConnectionTimeMetrics(
            @Json(name = "time_background") val timeBackground: Long,
            @Json(name = "time_foreground") val timeForeground: Long,
            @Json(name = "connected") val isConnected: Boolean
        )

        companion object {
            /**
             * Takes no firmware or MAC address, so the resulting device section carries only the
             * hardware id. No time unit is fixed here; both durations pass through unchanged.
             */
            fun create(
                mobileId: String,
                deviceId: String,
                systemVersion: String,
                machine: String,
                model: String,
                identifier: String,
                version: String,
                isConnected: Boolean,
                timeBackground: Long,
                timeForeground: Long
            ): ConnectionTimeRequest {

                // Constants.getInstance() is called on every build, so the client id is whatever
                // the singleton holds at that moment, and Constants must be ready before any
                // request is created.
                return ConnectionTimeRequest(
                    mobileId,
                    ConnectionTimeRequest.Data(
                        application = Application(Constants.getInstance().clientId, identifier, version),
                        connectionMetrics = BleConnectionTimeMetrics(timeBackground, timeForeground, isConnected),
                        mobile = Mobile(mobileId, machine, model, SYSTEM_NAME, systemVersion),
                        device = Device(deviceId, null, null)
                    )
                )
            }
        }
    }

    /**
     * Reports a single connection attempt: how long it took, whether it succeeded, and any errors
     * collected along the way.
     */
    @JsonClass(generateAdapter = true)
    data class ConnectRequest(
        @Json(name = "mobile_id") val mobileId: String,
        @Json(name = "data") val data: Data
    ) {

        @JsonClass(generateAdapter = true)
        data class Data(
            @Json(name = "application") val application: Application,
            @Json(name = "ble_connection_metrics") val connectionMetrics: BleConnectionMetric,
            @Json(name = "mobile") val mobile: Mobile,
            @Json(name = "device") val device: Device
        )

        /**
         * All three fields are nullable, so an attempt can be recorded without a timing, without a
         * known outcome or without errors.
         */
        @JsonClass(generateAdapter = true)
        data class BleConnectionMetric(
            @Json(name = "time_to_connect_ms") val timeToConnect: Long?,
            @Json(name = "connection_successful") val connectionResult: Boolean?,
            @Json(name = "connection_error") val connectionError: List<BleError>?
        )

        companion object {
            /**
             * Many parameters share the type String, so the compiler cannot catch arguments passed
             * in the wrong position. For example, model and machine come in the reverse order from
             * Mobile's constructor. macAddress is non-null here even though Device accepts null.
             */
            fun create(
                timeToConnect: Long?,
                isConnectionSuccessful: Boolean?,
                connectionError: List<BleError>?,
                systemVersion: String,
                model: String,
                machine: String,
                deviceId: String,
                firmware: String?,
                mobileId: String,
                identifier: String,
                version: String,
                macAddress: String
            ): ConnectRequest {

                val connectRequest: ConnectRequest = ConnectRequest(
                    mobileId,
                    ConnectRequest.Data(
                        application = Application(Constants.getInstance().clientId, identifier, version),
                        connectionMetrics = BleConnectionMetric(
                            timeToConnect, isConnectionSuccessful, connectionError
                        ),
                        mobile = Mobile(mobileId, machine, model, SYSTEM_NAME, systemVersion),
                        device = Device(deviceId, firmware, macAddress)
                    )
                )

                return connectRequest
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class SyncRequest(
        @Json(name = "mobile_id") val mobileId: String,
        @Json(name = "data") val data: Data
    ) {

        /**
         * Each trigger holds a lowercase representation string; BleSyncMetrics stores the enum
         * constant itself, not that string.
         */
        enum class Trigger private constructor(val representation: String) {
            AUTOMATIC("automatic"),
            MANUAL("manual")
        }

        /**
         * The timing fields are Int here while the factory takes Long, so the factory narrows them
         * before construction.
         */
        @JsonClass(generateAdapter = true)
        data class BleSyncMetrics(
            @Json(name = "sensor_type") val sensorType: Int,
            @Json(name = "time_to_sync_ms") val timeToSync: Int?,
            @Json(name = "bytes_synced") val syncedBytes: Int?,
            @Json(name = "time_to_clear_ms") val timeToClear: Int?,
            @Json(name = "sync_successful") val syncResult: Boolean,
            @Json(name = "sync_error") @androidx.annotation.Nullable val syncError: BleError?,
            @Json(name = "sync_trigger") val syncTrigger: Trigger
        )

        @JsonClass(generateAdapter = true)
        data class Data(
            @Json(name = "application") val application: Application,
            @Json(name = "ble_sync_metrics") val syncMetrics: BleSyncMetrics,
            @Json(name = "mobile") val mobile: Mobile,
            @Json(name = "device") val device: Device
        )

        /**
         * representation is the integer sent as sensor_type; for example, TEMPERATURE goes out as
         * 2.
         */
        enum class Sensor private constructor(val representation: Int) {
            ACCELEROMETER(1),
            TEMPERATURE(2)
        }

        companion object {

            /**
             * timeToSync and timeToClear arrive as Long and are narrowed with toInt, so they must
             * lie within Int range to be reported as given. A null value stays null through the
             * safe call. Example: timeToSync = 1500L yields time_to_sync_ms 1500.
             */
            fun create(
                sensorType: Sensor,
                timeToSync: Long?,
                timeToClear: Long?,
                syncResult: Boolean,
                syncError: BleError?,
                systemVersion: String,
                model: String,
                machine: String,
                deviceId: String,
                firmware: String?,
                syncedBytes: Int?,
                mobileId: String,
                identifier: String,
                version: String,
                macAddress: String,
                trigger: Trigger
            ): SyncRequest

                    {

                // sensorType is reduced to its Int representation, while trigger is passed as the
                // enum constant. Positional arguments follow BleSyncMetrics' declaration order,
                // where syncedBytes comes before timeToClear, unlike the parameter list of create.
                val syncRequest = SyncRequest(
                    mobileId,
                    Data(
                        application = Application(Constants.getInstance().clientId, identifier, version),
                        syncMetrics = BleSyncMetrics(
                            sensorType.representation,
                            timeToSync?.toInt(),
                            syncedBytes,
                            timeToClear?.toInt(),
                            syncResult,
                            syncError,
                            trigger
                        ),
                        mobile = Mobile(mobileId, machine, model, SYSTEM_NAME, systemVersion),
                        device = Device(deviceId, firmware, macAddress)
                    )
                )

                return syncRequest
            }
        }
    }

    /**
     * Reports one device command, such as switching the LED, buzzer or live mode, together with
     * its outcome and execution time.
     */
    @JsonClass(generateAdapter = true)
    data class CommandRequest(
        @Json(name = "mobile_id") val mobileId: String,
        @Json(name = "data") val data: Data
    ) {

        @JsonClass(generateAdapter = true)
        data class Data(
            @Json(name = "application") val application: Application,
            @Json(name = "ble_command_metrics") val commandMetrics: BleCommandMetrics,
            @Json(name = "mobile") val mobile: Mobile,
            @Json(name = "device") val device: Device
        )

        /**
         * type and value are plain strings, so any CommandTypeValue implementation can supply them
         * without changes to this class.
         */
        @JsonClass(generateAdapter = true)
        data class BleCommandMetrics(
            @Json(name = "type") val type: String,
            @Json(name = "value") val value: String?,
            @Json(name = "command_successful") val isSuccessful: Boolean,
            @Json(name = "command_error") val commandError: BleError?,
            @Json(name = "time_to_execute_in_ms") val executionTime: Long?
        )

        /**
         * The factory reads commands through this contract: create copies type and value straight
         * into the metrics.
         */
        interface CommandTypeValue {
            val type: String
            val value: String?
        }

        /**
         * The sealed parent fixes type and each object fixes value, so Led.On yields type LED and
         * value ON; Buzzer and Live below follow the same pattern.
         */
        sealed class Led : CommandTypeValue {
            override val type = "LED"

            object On : Led() {
                override val value = "ON"
            }

            object Off : Led() {
                override val value = "OFF"
            }
        }

        sealed class Buzzer : CommandTypeValue {
            override val type = "BUZZER"

            object On : Buzzer() {
                override val value = "ON"
            }

            object Off : Buzzer() {
                override val value = "OFF"
            }
        }

        sealed class Live : CommandTypeValue {
            override val type = "LIVE"

            object On : Live() {
                override val value = "ON"
            }

            object Off : Live() {
                override val value = "OFF"
            }
        }

        companion object {
            /**
             * Unlike the sync factory, this one keeps the execution time as Long from end to end.
             * The command's type and value come from the passed object rather than from separate
             * arguments.
             */
            fun create(
                systemVersion: String,
                model: String,
                machine: String,
                deviceId: String,
                firmware: String?,
                mobileId: String,
                identifier: String,
                version: String,
                macAddress: String,
                command: CommandTypeValue,
                executionTime: Long?,
                isCommandSuccessful: Boolean,
                bleError: BleError?
            ): CommandRequest {

                // Arguments are passed by position in BleCommandMetrics' order, which puts the
                // error before the execution time, the reverse of the parameter list of create.
                val commandRequest = CommandRequest(
                    mobileId,
                    Data(
                        application = Application(Constants.getInstance().clientId, identifier, version),
                        commandMetrics = BleCommandMetrics(
                            command.type, command.value, isCommandSuccessful, bleError, executionTime
                        ),
                        mobile = Mobile(mobileId, machine, model, SYSTEM_NAME, systemVersion),
                        device = Device(deviceId, firmware, macAddress)
                    )
                )

                return commandRequest
            }
        }
    }
}
