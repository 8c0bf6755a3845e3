/*
 * Declares the operations a tracker offers over BLE, and has implementations expose the
 * bleCommunication and config they work through. Calls that ask the tracker for data or send it a
 * command return a Result wrapper. connect returns BleCommunication.ConnectionResult instead, and
 * firmware flashing is an Observable of progress statistics.
 */
package com.beltavio.android.gps.features.ble.protocol

import com.belvinix.protocol.SetLiveTrackingMode
import com.belvinix.protocol.tv2.data.GeneralAckData
import com.belvinix.protocol.tv2.data.HWReportData
import com.belvinix.protocol.tv2.data.NetworkReportData
import com.belvinix.protocol.tv2.data.PositionReportData
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.config.TrackerBleConfig
import com.beltavio.android.gps.features.ble.data.ActivitySensor
import com.beltavio.android.gps.features.ble.data.Result
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareQueue
import com.beltavio.android.gps.features.firmwareupdate.update.data.TrackerFirmware
import io.reactivex.Observable

interface TrackerProtocol {

    /**
     * Carries no message or cause, so callers can tell it apart only by its type.
     */
    class NotAcknowledgedException: Exception()

    /**
     * sensorData is nullable, so callers must handle a result that has a command id and raw bytes
     * but no decoded record list.
     */
    class SensorResult(
        val responseCommandId: Int,
        val rawBytes: ByteArray,
        val sensorData: List<Record>?
    ) {
        /**
         * One sample: a Long timestamp paired with a single signed byte value.
         */
        class Record(val timestamp: Long, val value: Byte)
    }

    val bleCommunication: BleCommunication

    val config: TrackerBleConfig

    fun getNetworkReport(): Result<NetworkReportData>

    fun getLastPosition(): Result<PositionReportData>

    fun getLastHardwareReport(): Result<HWReportData>

    /**
     * The result is a Boolean wrapped in Result, so a failed discovery and a discovery that finds
     * nothing are separate outcomes.
     */
    fun discover(discoverTime: Long): Result<Boolean>

    /**
     * Both retries and connectionTimeout are Long; this interface does not fix the unit of the
     * timeout.
     */
    fun connect(retries: Long, connectionTimeout: Long): BleCommunication.ConnectionResult

    fun disconnect()

    fun readBattery(): Result<Int>

    fun sendLedCommand(enable: Boolean): Result<GeneralAckData>

    fun sendBuzzerCommand(enable: Boolean): Result<GeneralAckData>

    fun sendLiveTrackingCommand(status: SetLiveTrackingMode.Status): Result<GeneralAckData>

    /**
     * getSensorLog and clearSensorLog take identical parameters and both yield a SensorResult, so
     * their responses are read the same way.
     */
    fun getSensorLog(
        sensor: ActivitySensor,
        writeTimeout: Long,
        packetTimeout: Long,
        isCompressionEnabled: Boolean
    ): Result<SensorResult>

    fun clearSensorLog(
        sensor: ActivitySensor,
        writeTimeout: Long,
        packetTimeout: Long,
        isCompressionEnabled: Boolean
    ): Result<SensorResult>

    fun readFirmwareVersion(): Result<String>

    /**
     * Writes [firmware] to the tracker; emits the statistics after every message written.
     */
    fun flashFirmwareObserved(firmware: TrackerFirmware): Observable<FirmwareQueue.Stats>
}
