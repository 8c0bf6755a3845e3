/*
 * Models each tracker operation as a typed command object that names its target tracker, so a
 * dispatcher can run it and get back a result of the matching type. Every subclass's
 * executeCommand makes exactly one TrackerProtocol call. Action commands turn the protocol's
 * success value into Unit, while the read queries pass the String or Int result through unchanged.
 */
package com.beltavio.android.gps.features.ble.module.command

import com.belvinix.protocol.SetLiveTrackingMode
import com.beltavio.android.gps.features.ble.data.Result
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol

sealed class BleCommand<T> {
    /**
     * None of the executeCommand bodies read this, so it only tells the dispatcher which tracker
     * the command belongs to.
     */
    abstract val trackerId: String

    // Commands
    data class StartLiveTracking(override val trackerId: String) : BleCommand<Unit>() {
        /**
         * map with an empty lambda replaces the success value with Unit, so the return type
         * matches BleCommand<Unit>.
         */
        override fun executeCommand(communication: TrackerProtocol): Result<Unit> =
                communication.sendLiveTrackingCommand(SetLiveTrackingMode.Status.ON).map {  }
    }

    data class StopLiveTracking(override val trackerId: String) : BleCommand<Unit>() {
        override fun executeCommand(communication: TrackerProtocol): Result<Unit> =
                communication.sendLiveTrackingCommand(SetLiveTrackingMode.Status.OFF).map {  }
    }

    /**
     * The buzzer and LED pairs differ only in the Boolean passed: true for Start, false for Stop.
     */
    data class StartBuzzer(override val trackerId: String) : BleCommand<Unit>() {
        override fun executeCommand(communication: TrackerProtocol): Result<Unit> =
                communication.sendBuzzerCommand(true).map {  }
    }

    data class StopBuzzer(override val trackerId: String) : BleCommand<Unit>() {
        override fun executeCommand(communication: TrackerProtocol): Result<Unit> =
                communication.sendBuzzerCommand(false).map {  }
    }

    data class StartLed(override val trackerId: String) : BleCommand<Unit>() {
        override fun executeCommand(communication: TrackerProtocol): Result<Unit> =
                communication.sendLedCommand(true).map {  }
    }

    data class StopLed(override val trackerId: String) : BleCommand<Unit>() {
        override fun executeCommand(communication: TrackerProtocol): Result<Unit> =
                communication.sendLedCommand(false).map {  }
    }

    // Queries
    data class ReadFirmware(override val trackerId: String) : BleCommand<String>() {
        /**
         * Queries need no map because the protocol already returns the declared result type.
         */
        override fun executeCommand(communication: TrackerProtocol): Result<String> =
                communication.readFirmwareVersion()
    }

    data class ReadBattery(override val trackerId: String) : BleCommand<Int>() {
        override fun executeCommand(communication: TrackerProtocol): Result<Int> =
                communication.readBattery()
    }


    /**
     * Runs this command through the given tracker protocol and returns its result.
     */
    abstract fun executeCommand(communication: TrackerProtocol): Result<T>
}
