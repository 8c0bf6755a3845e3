/*
 * Models every failure of the Bluetooth LE layer as one sealed exception hierarchy, so a consumer
 * can match each case exhaustively with when. Each subclass builds its readable details string
 * once, at construction, from the GATT status, connection state, UUIDs or characteristic and
 * descriptor contents it receives, using the formatting helpers of BleExceptionKt. Subclasses that
 * also implement GattStatusAvailable expose the raw status code for callers that need to branch on
 * it.
 */
package com.beltavio.android.gps.features.ble.communication

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import java.util.UUID

/**
 * Simple exception wrapper around the connectivity layer to notify a consumer that something
 * went wrong with the connection, that the operation made no sense or has failed.
 */
sealed class BleException : Exception() {

    /**
     * Carries the human-readable text; the no-argument Exception constructor leaves message null,
     * so callers should read details rather than message.
     */
    abstract val details: String

    class ServiceDiscovery(
        override val status: Int
    ) : BleException(), GattStatusAvailable {
        /**
         * Evaluated once at construction, e.g. status 0 gives "Failure during Device Discovery
         * with status Success (0)".
         */
        override val details: String =
            "Failure during Device Discovery with status ${getStatusDescription(status)}"
    }

    /**
     * A singleton with no arguments, so every throw shares one instance and, as with any Kotlin
     * object extending Exception, the stack trace recorded when it was first created.
     */
    object NoCharacteristicsDiscovered : BleException() {
        override val details: String =
            "Service discovered no characteristics"

        /**
         * Gives a short stable name; without it Throwable.toString would print the JVM class name,
         * since message is null.
         */
        override fun toString(): String {
            return "BleException.NoCharacteristicsDiscovered"
        }
    }

    class GattIsNull : BleException() {
        override val details: String =
            "Gatt is null"
    }

    object ConnectionPriorityChangeFailure : BleException() {
        override val details: String =
            "Failed to update connection priority"
    }

    object ConnectionPriorityTimeoutFailure : BleException() {
        override val details: String =
            "Attempt timeout: Failed to update connection priority. "
    }

    object RssReadRequest : BleException() {
        override val details: String =
            "Rss Read Request failed"
    }

    /**
     * As a data class, two instances are equal when both status and newState match, unlike the
     * other subclasses here.
     */
    data class ConnectionState(
        override val status: Int,
        val newState: Int
    ) : BleException(), GattStatusAvailable {
        /**
         * For status 133 and newState BluetoothProfile.STATE_DISCONNECTED this reads "... with
         * status Gatt Error 133 (133) with state Disconnected (0)".
         */
        override val details: String =
            "Failure during connection change with status ${getStatusDescription(
                status
            )} with state ${getStateDescription(newState)}"
    }

    class CharacteristicMissing(characteristics: List<UUID>) : BleException() {

        /**
         * Wraps a single UUID so one missing characteristic reports the same way as several.
         */
        constructor(characteristic: UUID) : this(listOf(characteristic))

        /**
         * UUIDs are joined with ", "; an empty list leaves nothing after the colon.
         */
        override val details: String =
            "Characteristic Missings: ${characteristics.joinToString()}"
    }

    class CharacteristicReadSet(characteristic: BluetoothGattCharacteristic) : BleException() {
        override val details: String =
            "Could not set characteristic read: ${characteristic.getDescription()}"
    }

    class CharacteristicNotificationSet(listenCharacteristic: BluetoothGattCharacteristic) :
        BleException() {
        override val details: String =
            "Could not set characteristic notification: ${listenCharacteristic.getDescription()}"
    }

    class CharacteristicWriteSet(writeCharacteristic: BluetoothGattCharacteristic) :
        BleException() {
        override val details: String =
            "Could not set characteristic write: ${writeCharacteristic.getDescription()}"
    }

    class CharacteristicRead(
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) : BleException() {
        /**
         * The characteristic may be null, in which case getDescription yields "{ Null }"; the
         * status appears only inside details, as this class does not implement
         * GattStatusAvailable.
         */
        override val details: String =
            "Failure during Characteristic Read: " +
                    "${characteristic.getDescription()} with status ${getStatusDescription(
                        status
                    )}"
    }

    class CharacteristicWrite(
        characteristic: BluetoothGattCharacteristic,
        override val status: Int
    ) : BleException(), GattStatusAvailable {
        override val details: String =
            "Failure during Characteristic write: " +
                    "${characteristic.getDescription()} with status ${getStatusDescription(
                        status
                    )}"
    }

    class DescriptorWrite(
        descriptor: BluetoothGattDescriptor,
        override val status: Int
    ) : BleException(), GattStatusAvailable {
        override val details: String =
            "Failure during Descriptor Write: ${descriptor.getDescription()} with status ${getStatusDescription(
                status
            )}"
    }

    class DescriptorWriteSet(listenDescriptor: BluetoothGattDescriptor) : BleException() {
        override val details: String =
            "Could not set descriptor write: ${listenDescriptor.getDescription()}"
    }

    class DescriptorMissing(descriptor: String) : BleException() {
        override val details: String = "Descriptor Missing: $descriptor"
    }

    class MessageValidation(
        expectedCode: Byte,
        actualCode: Byte?
    ) : BleException() {
        /**
         * Renders both codes in hex; a missing actual code prints as the word null.
         */
        override val details: String = buildString {
            append("Failure during Message Validation, expected: ")
            append(expectedCode.format())
            append(", actual: ")
            append(actualCode?.format() ?: "null")
        }

        // Upper-case hex form of the byte, e.g. 0x1F
        private fun Byte.format(): String {
            // %x on a Byte treats negatives as unsigned and pads nothing, so 10 gives 0xA and -1
            // gives 0xFF.
            return "0x" + String.format("%x", this).uppercase()
        }
    }

    class RssiReadFailure(
        override val status: Int
    ) : BleException(), GattStatusAvailable {
        override val details: String =
            "Failure to read rssi: ${getStatusDescription(status)}"
    }

    class Custom(error: String) : BleException() {
        override val details: String = "Custom Error: $error"
    }

    class InvalidPackageSize(invalidPackageSize: Int) : BleException() {
        /**
         * Only the rejected size is recorded; no expected size is part of the text.
         */
        override val details: String = "Invalid Package Size: $invalidPackageSize"
    }
}
