/*
 * Formats Bluetooth connection states, GATT status codes and characteristic or descriptor contents
 * into readable strings that BleException subclasses embed in their details. Each formatter keeps
 * the raw number or bytes next to the label, so unmapped values still show their code. The JvmName
 * annotation makes Java callers reach these functions through a class named BleExceptionKt.
 */
@file:JvmName("BleExceptionKt")

package com.beltavio.android.gps.features.ble.communication

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
import androidx.annotation.RequiresApi

/**
 * Maps a BluetoothProfile state to a label and appends the raw value, e.g. 2 gives "Connected (2)"
 * and 7 gives "Unknown (7)".
 */
fun getStateDescription(newState: Int): String {
    val stringState = when (newState) {
        BluetoothProfile.STATE_CONNECTING -> "Connecting"
        BluetoothProfile.STATE_CONNECTED -> "Connected"
        BluetoothProfile.STATE_DISCONNECTING -> "Disconnecting"
        BluetoothProfile.STATE_DISCONNECTED -> "Disconnected"

        else -> "Unknown"
    }
    return "$stringState ($newState)"
}

fun getStatusDescription(statusDescription: Int): String {
    // Branches are tried in order and any unlisted code falls to Unknown, so 0 gives "Success (0)"
    // while an unmapped code such as 200 gives "Unknown (200)".
    return "${
        when (statusDescription) {
            BluetoothGatt.GATT_SUCCESS -> "Success"
            BluetoothGatt.GATT_FAILURE -> "Failure"
            BluetoothGatt.GATT_INVALID_OFFSET -> "Invalid Offset"
            BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> "Invalid Attribute Length"
            BluetoothGatt.GATT_READ_NOT_PERMITTED -> "Read not permitted"
            BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> "Write not permitted"
            BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> "Insufficient Authentication"
            BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION -> "Insufficient Encryption"
            BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED -> "Request not supported"
            // Generic GATT error, not exposed as a public constant
            133 -> "Gatt Error 133"
            19 -> "Disconnect by Peer User"
            BluetoothGatt.GATT_CONNECTION_CONGESTED -> "Connection Congested"

            else -> "Unknown"
        }
    } ($statusDescription)"
}

/**
 * Lint requires callers to run on API 18 or later; a null receiver yields "{ Null }", a null value
 * prints "values: null", and bytes 1 and 2 give "{ uuid: ..., values: [1, 2] }".
 */
@RequiresApi(JELLY_BEAN_MR2)
fun BluetoothGattCharacteristic?.getDescription(): String =
    this?.let {
        listOf("uuid: ${it.uuid}", "values: ${it.value?.contentToString()}")
            .joinToString(prefix = "{ ", postfix = " }")
    } ?: "{ Null }"

/**
 * Same layout as the characteristic overload, applied to a descriptor's UUID and value.
 */
@RequiresApi(JELLY_BEAN_MR2)
fun BluetoothGattDescriptor?.getDescription(): String =
    this?.let {
        listOf("uuid: ${it.uuid}", "values: ${it.value?.contentToString()}")
            .joinToString(prefix = "{ ", postfix = " }")
    } ?: "{ Null }"
