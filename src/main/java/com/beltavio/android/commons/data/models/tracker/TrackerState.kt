/*
 * Models a tracker's reported state as singleton objects plus NotReporting, which carries an
 * optional reason; from turns a state string and a reason string into one of these values.
 */
package com.beltavio.android.commons.data.models.tracker

sealed class TrackerState {
    object Operational: TrackerState() {
        override fun toString() = "TrackerState.Operational"
    }
    object InaccuratePosition: TrackerState() {
        override fun toString() = "TrackerState.InaccuratePosition"
    }
    object NoPosition: TrackerState() {
        override fun toString() = "TrackerState.NoPosition"
    }
    object NoSubscription: TrackerState() {
        override fun toString() = "TrackerState.NoSubscription"
    }
    object Unknown : TrackerState() {
        override fun toString() = "TrackerState.Unkown"
    }
    /**
     * Reason is null when the reason text is missing or unrecognised.
     */
    data class NotReporting(val reason: Reason?) : TrackerState() {
        enum class Reason {
            OUT_OF_BATTERY, SHUTDOWN_BY_USER
        }
    }

    companion object {
        /**
         * Both strings are compared ignoring case, and reason is read only when state is
         * NOT_REPORTING; for any other state it is ignored.
         */
        @JvmStatic
        fun from(state: String?, reason: String?): TrackerState =
            when {
                "OPERATIONAL".equals(state, true) ->
                    Operational
                "INACCURATE_POSITION".equals(state, true) ->
                    InaccuratePosition
                "NO_POSITION".equals(state, true) ->
                    NoPosition
                "NO_SUBSCRIPTION".equals(state, true) ->
                    NoSubscription
                "NOT_REPORTING".equals(state, true) -> {
                    // For example ("not_reporting", "foo") gives NotReporting(null), while
                    // ("NOT_REPORTING", "out_of_battery") gives NotReporting(OUT_OF_BATTERY).
                    val reasonEnum: NotReporting.Reason? = when {
                        "SHUTDOWN_BY_USER".equals(reason, true) -> NotReporting.Reason.SHUTDOWN_BY_USER
                        "OUT_OF_BATTERY".equals(reason, true) -> NotReporting.Reason.OUT_OF_BATTERY
                        else -> null
                    }

                    NotReporting(reasonEnum)
                }
                else -> {
                    // A null or unrecognised state, such as "OFFLINE", falls back to Unknown
                    // instead of failing.
                    Unknown
                }
            }
    }
}
