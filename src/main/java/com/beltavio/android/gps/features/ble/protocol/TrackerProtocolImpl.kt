/*
 * Turns tracker operations into encoded protocol messages, sends them over a BleCommunication and
 * maps the replies into Result values. Report requests encode a request object, write it, and
 * decode the reply with that same object, so each object serves exactly one call. Command methods
 * also pass the decoded acknowledgement through evaluateAck. Sensor log reads can try a compressed
 * transfer first and fall back to an uncompressed one, then acknowledge the response unless the
 * log is being erased. Connection, discovery, characteristic reads and firmware flashing are
 * handed straight to the communication layer.
 */
package com.beltavio.android.gps.features.ble.protocol

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.belvinix.protocol.SetLiveTrackingMode
import com.belvinix.protocol.tv2.BuzzerControl
import com.belvinix.protocol.tv2.GeneralAck
import com.belvinix.protocol.tv2.LedControl
import com.belvinix.protocol.tv2.ReqHwReport
import com.belvinix.protocol.tv2.ReqNetworkReport
import com.belvinix.protocol.tv2.ReqPositionReport
import com.belvinix.protocol.tv2.ReqSensorLog
import com.belvinix.protocol.tv2.SensorResult
import com.belvinix.protocol.tv2.data.GeneralAckData
import com.belvinix.protocol.tv2.data.HWReportData
import com.belvinix.protocol.tv2.data.NetworkReportData
import com.belvinix.protocol.tv2.data.PositionReportData
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.communication.BleCommunicationImpl
import com.beltavio.android.gps.features.ble.config.TrackerBleConfig
import com.beltavio.android.gps.features.ble.data.ActivitySensor
import com.beltavio.android.gps.features.ble.data.Result
import com.beltavio.android.gps.features.ble.log.BleLog
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareQueue
import com.beltavio.android.gps.features.firmwareupdate.update.data.TrackerFirmware
import com.beltavio.android.gps.features.firmwareupdate.update.writer.FirmwareWriter
import io.reactivex.Observable
import com.beltavio.android.network.log.SLog
import java.util.concurrent.TimeUnit

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class TrackerProtocolImpl(override val bleCommunication: BleCommunication) : TrackerProtocol {
    companion object {
        /**
         * Builds the BleCommunicationImpl from the given address, context, config, log and thread,
         * with bleLog defaulting to BleLog.server.
         */
        fun create(context: Context, macAddress: String, config: TrackerBleConfig, bleLog: BleLog = BleLog.server, thread: BleCommunication.Thread): TrackerProtocolImpl {
            return TrackerProtocolImpl(
                BleCommunicationImpl(macAddress, context, config, bleLog, thread)
            )
        }
    }

    /**
     * Taken from the communication object, so the characteristic UUIDs used below always match the
     * connection's own configuration.
     */
    override val config = bleCommunication.config
    /**
     * Uses only the first byte as a signed value, so 0x64 gives 100, a byte above 0x7F comes out
     * negative, and an empty array throws.
     */
    private val batteryMapper = { bytes: ByteArray -> bytes[0].toInt() }

    private val stringMapper = { bytes: ByteArray -> String(bytes) }

    /**
     * The returned message is also needed to decode the reply, so getSensorData builds a fresh one
     * for every attempt.
     */
    private fun createSensorMsg(sensor: ActivitySensor, clear: Boolean, isCompressionEnabled: Boolean): ReqSensorLog {
        return ReqSensorLog().also { msg ->

            when (sensor) {
                // Only these two sensors set a request mask; any other ActivitySensor leaves the
                // mask as ReqSensorLog created it.
                ActivitySensor.ACCELEROMETER -> msg.setSensorRequestMask(true, false, false)
                ActivitySensor.TEMPERATURE -> msg.setSensorRequestMask(false, true, false)
                else -> {
                }
            }

            // As a Short, 0xFFFF becomes -1 in Kotlin's signed representation; the request starts
            // at record index 0.
            msg.numOfRecords = 0xFFFF.toShort()
            msg.startRecordIdx = 0
            msg.enableChecksum(false)
            // The erase flag follows clear, which is the only difference between clearSensorLog
            // and getSensorLog on this path.
            msg.setEraseAllFlag(clear)
            if (isCompressionEnabled) msg.enableCompression()

            // Must run after every setter, because callers read dataBinary afterwards.
            msg.encodeMessage()
        }
    }

    /**
     * Only completion code 1 counts as success; any other code, for example 0, becomes a
     * NotAcknowledgedException error.
     */
    private fun evaluateAck(ackData: GeneralAckData): Result<GeneralAckData> = when (ackData.completionCode) {
        1.toByte() -> Result.Value(ackData)
        else -> Result.Error(TrackerProtocol.NotAcknowledgedException())
    }

    private fun getSensorData(sensor: ActivitySensor, clear: Boolean, writeTimeout: Long, packetTimeout: Long, isCompressionEnabled: Boolean) = Result.fromAction {
        // Writes one request checked by SensorMessageValidation and decodes the raw reply;
        // sensorData is null when decoding yields nothing, and a failed write throws through
        // getOrThrow.
        fun getResult(compression: Boolean): Pair<TrackerProtocol.SensorResult, SensorResult.Error?> = createSensorMsg(sensor, clear, compression).let { msg ->
            val rawMessage = bleCommunication.rawWrite(msg.dataBinary, SensorMessageValidation(), writeTimeout, packetTimeout).getOrThrow()
            val decoded = msg.decodeMessageResponse(rawMessage)

            val result = TrackerProtocol.SensorResult(
                msg.rspCmdId,
                rawMessage,
                decoded?.sensorData?.map { TrackerProtocol.SensorResult.Record(it.timeStamp, it.value) }
            )

            // The decode error is handed back rather than thrown, so the caller decides whether to
            // retry uncompressed.
            return@let result to decoded?.error
        }

        // Always uncompressed; a length mismatch here is only logged and the result is returned as
        // it is.
        fun fallback() = getResult(false).let { (result, error) ->
            when (error) {
                null -> { /* action not necessary */ }
                SensorResult.Error.LENGTH_MISMATCH -> SLog.e("[ACTIVITY_SYNC_LENGTH_MISMATCH] mismatch during parsing uncompressed activity data")
            }
            result
        }

        val result = if (isCompressionEnabled) {
            // Any exception from the compressed attempt, such as a write failure, becomes null and
            // leads to the uncompressed fallback.
            val compressed = try {
                getResult(true)
            } catch (error: Exception) {
                null
            }
            compressed?.let {
                val (result, error) = compressed
                when (error) {
                    // A compressed reply that decoded without error but carried no records is also
                    // retried uncompressed.
                    null -> if (result.sensorData != null) {
                        result
                    } else {
                        fallback()
                    }
                    // A compressed length mismatch costs a second full transfer, uncompressed this
                    // time.
                    SensorResult.Error.LENGTH_MISMATCH -> {
                        SLog.e("[ACTIVITY_SYNC_LENGTH_MISMATCH] mismatch during parsing compressed activity data")
                        fallback()
                    }
                }
            } ?: fallback()
        } else {
            fallback()
        }

        // The acknowledgement echoes the response command id with result 1; it is skipped when
        // erasing, and if its write fails getOrThrow throws, so the already received data is not
        // returned.
        if (!clear) {
            GeneralAck().also { ack ->
                ack.setAckCmdId(result.responseCommandId)
                ack.setAckResult(1)

                ack.encodeMessage()
                bleCommunication
                    .rawWrite(ack.dataBinary, writeTimeout = writeTimeout, packetTimeout = packetTimeout)
                    .getOrThrow()
            }
        }

        return@fromAction result
    }

    override fun clearSensorLog(sensor: ActivitySensor, writeTimeout: Long, packetTimeout: Long, isCompressionEnabled: Boolean) =
        getSensorData(sensor, true, writeTimeout, packetTimeout, isCompressionEnabled)

    override fun connect(retries: Long, connectionTimeout: Long): BleCommunication.ConnectionResult = bleCommunication.connect(retries, connectionTimeout)

    override fun disconnect() {
        bleCommunication.disconnect()
    }

    override fun discover(discoverTime: Long): Result<Boolean> = bleCommunication.discover(discoverTime)

    /**
     * decodeMessageResponse fills rspData on the same request object, which is why the lambda
     * decodes first and then reads rspData.
     */
    override fun getLastHardwareReport(): Result<HWReportData> {
        val report = ReqHwReport()

        report.encodeMessage()

        return bleCommunication.write(
            report.dataBinary,
            { message ->
                report.decodeMessageResponse(message)
                report.rspData
            }
        )
    }

    override fun getLastPosition(): Result<PositionReportData> {
        val report = ReqPositionReport()

        report.encodeMessage()

        return bleCommunication.write(
            report.dataBinary,
            { message ->
                report.decodeMessageResponse(message)
                report.rspData
            }
        )
    }

    override fun getNetworkReport(): Result<NetworkReportData> {
        val report = ReqNetworkReport()

        report.encodeMessage()

        return bleCommunication.write(
            report.dataBinary,
            { message ->
                report.decodeMessageResponse(message)
                report.rspData
            }
        )
    }

    override fun getSensorLog(sensor: ActivitySensor, writeTimeout: Long, packetTimeout: Long, isCompressionEnabled: Boolean) =
        getSensorData(sensor, false, writeTimeout, packetTimeout, isCompressionEnabled)

    /**
     * Reads the battery characteristic configured for this connection and maps its bytes with
     * batteryMapper.
     */
    override fun readBattery(): Result<Int> = bleCommunication.readCharacteristic(config.batteryUuid, batteryMapper)

    /**
     * Firmware bytes are decoded with the platform default charset.
     */
    override fun readFirmwareVersion(): Result<String> = bleCommunication.readCharacteristic(config.firmwareUuid, stringMapper)

    override fun sendBuzzerCommand(enable: Boolean): Result<GeneralAckData> {
        val buzzerCommandMessage = BuzzerControl()

        // Priority is fixed at 2; enable picks one pattern and repeat count, disable another, and
        // 0xE0.toByte() is -32 as a signed byte.
        buzzerCommandMessage.prio = 2
        buzzerCommandMessage.pattern = (if (enable) {
            listOf(0x20, 0x01, 0x04, 0x01, 0x02, 0x01, 0x01, 0x01)
        } else {
            listOf(0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
        }).map { it.toByte() }.toByteArray()
        buzzerCommandMessage.repeatCount = if (enable) 0xE0.toByte() else 0x01.toByte()

        buzzerCommandMessage.encodeMessage()

        // Uses a two second write timeout, and the decoded reply must still pass evaluateAck to be
        // a value.
        return bleCommunication.write(
            buzzerCommandMessage.dataBinary,
            { message ->
                buzzerCommandMessage.decodeMessageResponse(message)
                buzzerCommandMessage.rspData
            },
            writeTimeout = TimeUnit.SECONDS.toMillis(2)
        ).andThen(::evaluateAck)
    }

    override fun sendLedCommand(enable: Boolean): Result<GeneralAckData> {
        val ledCommandMessage = LedControl()

        // LED 2 is always addressed; enable and disable differ only in pattern and repeat count.
        ledCommandMessage.setLed(2)
        ledCommandMessage.setPattern((if (enable) {
            listOf(0x80, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
        } else {
            listOf(0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
        }).map { it.toByte() }.toByteArray())
        ledCommandMessage.setRepeatCount(if (enable) 0x4B else 0x01)

        ledCommandMessage.encodeMessage()

        // Same two second timeout and acknowledgement check as the buzzer command.
        return bleCommunication.write(
            ledCommandMessage.dataBinary,
            { message ->
                ledCommandMessage.decodeMessageResponse(message)
                ledCommandMessage.rspData
            },
            writeTimeout = TimeUnit.SECONDS.toMillis(2)
        ).andThen(::evaluateAck)
    }

    override fun sendLiveTrackingCommand(status: SetLiveTrackingMode.Status): Result<GeneralAckData> {
        val command = SetLiveTrackingMode(status)
        // Here the decoder's return value is the mapped result itself, not a separate rspData
        // field.
        return bleCommunication.write(
            command.dataBinary,
            command::decodeMessageResponse,
            writeTimeout = TimeUnit.SECONDS.toMillis(2)
        ).andThen(::evaluateAck)
    }

    /**
     * Progress is exposed as a stream of stats; logging goes to BleLog.server regardless of the
     * log given to create.
     */
    override fun flashFirmwareObserved(firmware: TrackerFirmware): Observable<FirmwareQueue.Stats> =
        FirmwareWriter.create(firmware, bleCommunication, BleLog.server).map { it.stats }
}
