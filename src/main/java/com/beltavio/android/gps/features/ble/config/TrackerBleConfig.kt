/*
 * Identifies three tracker variants and the GATT UUIDs used to talk to each. Every constant gives
 * its supported sensors, a listen UUID and a write UUID. The battery, firmware and client
 * characteristic configuration UUIDs are shared by all three. The companion maps an advertised
 * service UUID to a variant and returns null for any UUID it does not know.
 */
package com.beltavio.android.gps.features.ble.config

import android.os.ParcelUuid
import com.beltavio.android.gps.features.ble.data.ActivitySensor
import com.beltavio.android.gps.features.ble.extension.toUuid
import java.util.UUID

enum class TrackerBleConfig {

    CAT {
        override val supportedSensors: List<ActivitySensor> = listOf(
            ActivitySensor.ACCELEROMETER
        )
        // CAT listens on 0003 and writes on 0002, the reverse of DOG's 0002 and 0003, so these
        // numbers cannot be swapped between variants.
        override val listenUuid: UUID = "73180003-1209-416B-8695-777A4EEF2568".toUuid()
        override val writeUuid: UUID = "73180002-1209-416B-8695-777A4EEF2568".toUuid()
    },
    DOG {
        override val supportedSensors: List<ActivitySensor> = listOf(
            ActivitySensor.ACCELEROMETER
        )
        override val listenUuid: UUID = "C1670002-2C5D-42FD-BE9B-1F2DD6681818".toUuid()
        override val writeUuid: UUID = "C1670003-2C5D-42FD-BE9B-1F2DD6681818".toUuid()
    },
    /**
     * V2 is the only variant that reports temperature as well as acceleration.
     */
    V2 {
        override val supportedSensors: List<ActivitySensor> = listOf(
            ActivitySensor.ACCELEROMETER,
            ActivitySensor.TEMPERATURE
        )
        override val listenUuid: UUID = "69AF0004-F994-3A57-749B-0E0AAD3FCA18".toUuid()
        override val writeUuid: UUID = "69AF0003-F994-3A57-749B-0E0AAD3FCA18".toUuid()
    };

    /**
     * Standard Bluetooth SIG UUIDs for Battery Level (0x2A19), Firmware Revision String (0x2A26)
     * and the Client Characteristic Configuration descriptor (0x2902), placed on the base UUID.
     */
    val batteryUuid: UUID = "00002a19-0000-1000-8000-00805f9b34fb".toUuid()
    val firmwareUuid: UUID = "00002a26-0000-1000-8000-00805f9b34fb".toUuid()
    val clientCharacteristicConfig: UUID = "00002902-0000-1000-8000-00805f9b34fb".toUuid()

    abstract val supportedSensors: List<ActivitySensor>
    abstract val listenUuid: UUID
    abstract val writeUuid: UUID

    companion object {
        /**
         * Looks only at the first advertised service UUID. A null list gives null, and an empty
         * list makes get(0) throw.
         */
        fun fromScanRecord(parcelServiceUUIDs: List<ParcelUuid>?): TrackerBleConfig? =
            fromScanRecord(parcelServiceUUIDs?.get(0)?.uuid)

        /**
         * Matches with equals against each family's service UUID. For example, a scan advertising
         * 69AF0002-… gives V2, which writes to 69AF0003 and listens on 69AF0004. A null UUID falls
         * through to null.
         */
        fun fromScanRecord(serviceUUID: UUID?): TrackerBleConfig? = when (serviceUUID) {
            "69AF0002-F994-3A57-749B-0E0AAD3FCA18".toUuid() -> V2
            "C1670001-2C5D-42FD-BE9B-1F2DD6681818".toUuid() -> DOG
            "73180001-1209-416B-8695-777A4EEF2568".toUuid() -> CAT
            else -> null
        }
    }
}
