/*
 * Maps a failure-reason string to its enum constant, ignoring case.
 */
package com.beltavio.android.gps.channel.messages.util

enum class StartFailedFailureReason(val representation: String) {
    LT_START_FAILED_TIMEOUT("LT_START_FAILED_TIMEOUT");

    companion object {
        /**
         * A null or unmatched reason yields null, because equals with a null argument is false.
         */
        fun from(failureReason: String?) : StartFailedFailureReason? =
                StartFailedFailureReason.values().find { it.representation.equals(failureReason, ignoreCase = true) }
    }
}
