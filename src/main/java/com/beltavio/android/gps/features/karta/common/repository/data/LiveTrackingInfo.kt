/*
 * Holds a tracker's live-tracking flags and timings; getState folds active, pending, reconnecting
 * and startedAt into a single State.
 */
package com.beltavio.android.gps.features.karta.common.repository.data

data class LiveTrackingInfo(
    var active: Boolean,
    var pending: Boolean,
    val timeout: Long,
    val remaining: Long,
    val endTime: Long,
    val reconnecting: Boolean,
    var startedAt: Long
) {
    enum class State {
        ACTIVE, PENDING_ACTIVE, INACTIVE, RECONNECTING, PENDING_INACTIVE
    }

    /**
     * Cases are tried top to bottom: pending without active gives PENDING_ACTIVE whatever
     * startedAt is, any active case with startedAt 0 falls to INACTIVE, and reconnecting outranks
     * pending.
     */
    fun getState(): State = when {
        (pending && !active) -> State.PENDING_ACTIVE
        active && reconnecting && startedAt != 0L -> State.RECONNECTING
        (pending && active && startedAt != 0L) -> State.PENDING_INACTIVE
        (!pending && active && startedAt != 0L) -> State.ACTIVE
        else -> State.INACTIVE
    }

    override fun toString(): String {
        return "LiveTrackingInfo(active=$active, pending=$pending, timeout=$timeout, remaining=$remaining, endTime=$endTime, reconnecting=$reconnecting, startedAt=$startedAt)"
    }
}
