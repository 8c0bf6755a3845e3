package com.beltavio.android.gps.features.ble.communication

import androidx.annotation.CheckResult
import com.jakewharton.rxrelay2.BehaviorRelay
import com.beltavio.android.gps.features.ble.config.TrackerBleConfig
import com.beltavio.android.gps.features.ble.data.Result
import java.util.UUID
import java.util.concurrent.TimeUnit

interface BleCommunication {

    /**
     * The [TrackerBleConfig] that is used for communication
     */
    val config: TrackerBleConfig

    /**
     * The current mac address for the peripheral that is managed
     */
    val macAddress: String

    /**
     * The info about the current ble-connection state.
     */
    val connectionStatusRelay: BehaviorRelay<ConnectionStatus>

    /**
     * Connects the peripheral
     *
     * @param retries the amount of retries. Defaults to 3 retries
     * @param connectionTimeout the timeout for the connection attempt in milliseconds. Defaults to 30 seconds.
     *
     * @return [ConnectionResult] that is either successful or has errors with the reason of the failed connect
     */
    @CheckResult fun connect(
        retries: Long = 3,
        @Suppress("MagicNumber") connectionTimeout: Long = TimeUnit.SECONDS.toMillis(30),
    ): ConnectionResult

    /**
     * Disconnects the peripheral
     */
    fun disconnect()

    /**
     * Discovers the services of the peripheral
     *
     * @param discoverTime The amount of time until the discovery is triggered.
     *
     * @return [Result] that tells if the discovery was successful or errored
     */
    @CheckResult fun discover(discoverTime: Long): Result<Boolean>

    /**
     * Read the rssi from peripheral
     *
     * @return [Result] with the current rssi value.
     */
    @CheckResult fun readRssi(): Result<Int>

    /**
     * Request the connectionPriority to adjust the BLE throughput
     *
     * @param priority the connection priority, e.g. "HIGH"
     *
     * @return [Result] that is successful or has an error with the reason.
     */
    @CheckResult fun requestConnectionPriority(priority: ConnectionPriority): Result<Unit>

    /**
     * Reads the characteristic and maps its value.
     *
     * @param characteristic the [UUID] of the characteristic to read from
     * @param mapper the method to decode and map an incoming [ByteArray] to [T]
     *
     * @return [Result] of a mapped [T] that was read from the given characteristic
     */
    @CheckResult fun <T> readCharacteristic(
        characteristic: UUID,
        mapper: (ByteArray) -> T,
    ): Result<T>

    /**
     * Reads the characteristic for the given uuid.
     *
     * @param characteristic the [UUID] of the characteristic you want to read from.
     *
     * @return [Result] with the raw [ByteArray] value of the characteristic.
     */
    @CheckResult fun rawReadCharacteristic(characteristic: UUID): Result<ByteArray> =
        readCharacteristic(characteristic) { it }

    /**
     * Writes data to the peripheral
     *
     * @param data the [ByteArray] to write to the peripheral
     * @param messageValidation a validator to validate the incoming response against the one we are expecting based on the given value
     * @param writeTimeout the timeout used for the complete transaction.
     * @param packetTimeout the timeout used for writing the [data] per packet.
     * @param mapper the method to decode and map an incoming [ByteArray] to [T]
     *
     * @return [Result] of [T] that was returned from the peripheral after the write.
     */
    @CheckResult fun <T> write(
        data: ByteArray,
        mapper: (ByteArray) -> T,
        messageValidation: MessageValidation? = null,
        @Suppress("MagicNumber") writeTimeout: Long = TimeUnit.MINUTES.toMillis(2),
        @Suppress("MagicNumber") packetTimeout: Long = TimeUnit.SECONDS.toMillis(20),
    ): Result<T>

    /**
     * Writes data to the peripheral and returns the unmapped response.
     *
     * @param data the [ByteArray] to write to the peripheral
     * @param messageValidation the [MessageValidation] options in case you want to trigger this directly.
     * @param writeTimeout the timeout used for the complete transaction.
     * @param packetTimeout the timeout used for writing the [data] per packet.
     *
     * @return [Result] with the raw [ByteArray] value of the write response.
     */
    @CheckResult public fun rawWrite(
        data: ByteArray,
        messageValidation: MessageValidation? = null,
        @Suppress("MagicNumber") writeTimeout: Long = TimeUnit.MINUTES.toMillis(2),
        @Suppress("MagicNumber") packetTimeout: Long = TimeUnit.SECONDS.toMillis(20),
    ): Result<ByteArray> = write(data, { it }, messageValidation, writeTimeout, packetTimeout)

    /**
     * Only the first package of a response is checked against the expected code;
     * extractMessageCode decides where in that package the code sits.
     */
    public open class MessageValidation(messageCode: Int, public val extractMessageCode: (ByteArray) -> Byte?) {

        // toByte keeps only the low 8 bits, so codes above 127 wrap and codes above 255 collide:
        // 0x1A3 and 0xA3 both become the byte 0xA3 (-93).
        public val expectedMessageCode: Byte = messageCode.toByte()

        /**
         * Calls [exceptionHandler] with the expected and actual code when the first package carries another message code.
         */
        public fun isMessageInvalid(firstPackage: ByteArray, exceptionHandler: (expected: Byte, actual: Byte?) -> Unit) {
            // The extractor may return null, for example when the first package is too short to
            // hold a code.
            val actual = extractMessageCode(firstPackage)
            // A null actual code never equals the expected Byte, so a null result always reaches
            // the handler with actual = null.
            if (expectedMessageCode != actual) {
                // Nothing is returned; a mismatch is reported only through the handler, and any
                // exception it throws propagates to the caller.
                exceptionHandler(expectedMessageCode, actual)
            }
        }
    }

    /**
     * Connection state of the peripheral
     */
    public enum class State {
        CONNECTED,
        SERVICES_DISCOVERED,
        DISCONNECTED,
        IDLE,
    }

    /**
     * Helper enum to differentiate between UI and background thread
     */
    public enum class Thread {
        /**
         * Inside this interface, an unqualified Thread refers to this enum rather than
         * java.lang.Thread.
         */
        UI,
        BACKGROUND,
    }

    /**
     * Helper enum to specify connection priority
     */
    public enum class ConnectionPriority {
        HIGH,
        BALANCED,
        LOW_POWER,
    }

    /**
     * Status updates of the ble-connection.
     */
    public sealed class ConnectionStatus {

        /**
         * Epoch milliseconds. The subclasses default it to construction time, so it marks when the
         * status object was created.
         */
        public abstract val timestamp: Long

        /**
         * As a data class, equality includes the timestamp, so two Connecting instances made at
         * different milliseconds are not equal.
         */
        public data class Connecting(
            override val timestamp: Long = System.currentTimeMillis(),
        ) : ConnectionStatus()

        public data class Connected(
            override val timestamp: Long = System.currentTimeMillis(),
        ) : ConnectionStatus()

        public data class Disconnected(
            public val reason: DisconnectedReason,
            override val timestamp: Long = System.currentTimeMillis(),
        ) : ConnectionStatus()

        public sealed class DisconnectedReason {
            public object NotConnected : DisconnectedReason() {
                /**
                 * Lets Java callers write NotConnected.getInstance() instead of going through the
                 * generated INSTANCE field.
                 */
                @JvmStatic
                public fun getInstance(): NotConnected = this

                /**
                 * Overridden so logs show the reason name; the default toString of an object
                 * includes a hash instead.
                 */
                override fun toString(): String = "DisconnectedReason.NotConnected"
            }

            public object CouldNotConnect : DisconnectedReason() {
                override fun toString(): String = "DisconnectedReason.CouldNotConnect"
            }

            public object Timeout : DisconnectedReason() {
                override fun toString(): String = "DisconnectedReason.Timeout"
            }

            /**
             * Unlike the singleton reasons, each Error is a distinct instance, and the generated
             * equals compares the wrapped exception.
             */
            public data class Error(public val exception: BleException.ConnectionState) : DisconnectedReason()
        }
    }

    public sealed class ConnectionResult {
        public object Success : ConnectionResult()
        /**
         * A plain class, so two failures with the same errors are still not equal.
         */
        public class Failure(val errors: List<Throwable>) : ConnectionResult()
    }
}
