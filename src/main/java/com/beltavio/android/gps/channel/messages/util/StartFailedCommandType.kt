/*
 * Maps the command-type strings of start-failed messages to three enum constants, ignoring case.
 */
package com.beltavio.android.gps.channel.messages.util

enum class StartFailedCommandType(val representation: String) {
    LIVE("MSG_S2D_LIVE_TRACKING_MODE"),
    LED("MSG_S2D_LED_CONTROL"),
    SOUND("MSG_S2D_BUZZER_CONTROL");

    companion object {
        /**
         * Returns null when no representation matches.
         */
        fun from(commandType: String) : StartFailedCommandType? =
                StartFailedCommandType.values().find { it.representation.equals(commandType, ignoreCase = true) }
    }
}
