package com.beltavio.android.gps.features.ble.event.type

import com.beltavio.android.gps.features.ble.module.command.BleCommand

/**
 * BleCommand event will be the start, success or failure event of a command.
 */
sealed class BleCommandEvent {
    /**
     * Every subtype exposes id, so consumers can read it without matching the concrete event.
     */
    abstract val id: String

    /**
     * T lets commands of any result type share these events.
     */
    data class StartCommand<T>(override val id: String, val commandType: BleCommand<T>) : BleCommandEvent()

    data class CommandSuccess<T>(override val id: String, val commandType: BleCommand<T>) : BleCommandEvent()

    data class CommandFailure<T>(override val id: String, val commandType: BleCommand<T>) : BleCommandEvent()
}
