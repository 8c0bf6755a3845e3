/*
 * Describes the progress of an activity sync for one tracker as events. Each event carries the
 * tracker id, whether the sync was manual, and a Type from a sealed hierarchy: start, start
 * failures with a reason, per-sensor start, failure and success, and overall success or failure.
 * Sender fixes the tracker id and manual flag once, then wraps each Type it is given in an event
 * and passes it to a BleEvent.Activity observer.
 */
package com.beltavio.android.gps.features.ble.event.type

import com.beltavio.android.gps.features.ble.activitysync.preconditions.SyncPrecondition
import com.beltavio.android.gps.features.ble.communication.BleException
import com.beltavio.android.gps.features.ble.data.ActivitySensor
import com.beltavio.android.gps.features.ble.event.BleEvent
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionPool

data class BleActivitySyncEvent(
    val trackerId: String,
    val isManual: Boolean,
    val type: Type
) {
    /**
     * Sealed, so a when over Type can be exhaustive without an else branch.
     */
    sealed class Type {

        /**
         * Plain objects would print as class name plus hash code, so each object here overrides
         * toString to give fixed, readable text.
         */
        object Start : Type() {
            override fun toString(): String = "Type.Start"
        }

        data class FailedToStart(val reason: StartFailureReason) : Type()

        data class SensorStart(val sensor: ActivitySensor) : Type()

        data class SensorFailure(val sensor: ActivitySensor, val error: Throwable) : Type()

        data class SensorSuccess(val sensor: ActivitySensor) : Type()

        object Success : Type() {
            override fun toString(): String = "Type.Success"
        }

        /**
         * Overrides the data-class toString so the error text is chosen by the error's type.
         */
        data class Failure(val error: Throwable) : Type() {
            override fun toString(): String = buildString {
                append("Failure(")
                // A BleException is shown by its details property; any other Throwable falls back
                // to its own toString.
                append(if (error is BleException) error.details else error.toString())
                append(")")
            }
        }

        /**
         * Says why a sync never began; only used inside FailedToStart.
         */
        sealed class StartFailureReason {

            data class ConnectionInUse(val reason: BleConnectionPool.RequestReason) : StartFailureReason()

            data class SyncNotPossible(val reasons: List<SyncPrecondition.NoSyncReason>) : StartFailureReason()

            data class PetIntegrityFailure(val error: Throwable) : StartFailureReason()

            object HardwareNotSupported : StartFailureReason() {
                override fun toString(): String = "StartFailureReason.HardwareNotSupported"
            }

            object SyncNotRequired : StartFailureReason() {
                override fun toString(): String = "StartFailureReason.SyncNotRequired"
            }

            object PetNotSynced : StartFailureReason() {
                override fun toString(): String = "StartFailureReason.PetNotSynced"
            }

            object NoPetAssigned : StartFailureReason() {
                override fun toString(): String = "StartFailureReason.NoPetAssigned"
            }

            object NotConnected : StartFailureReason() {
                override fun toString(): String = "StartFailureReason.NotConnected"
            }

            object MissingModelNumber : StartFailureReason() {
                override fun toString(): String = "StartFailureReason.MissingModelNumber"
            }

            data class UnknownReason(val exception: Throwable) : StartFailureReason()
        }
    }

    /**
     * Holds the tracker id and manual flag so callers supply only a Type on each send.
     */
    class Sender(
        private val observer: BleEvent.Activity,
        private val trackerId: String,
        private val isManual: Boolean
    ) {
        /**
         * Builds a new event on each call, so every event from one Sender shares the same id and
         * flag.
         */
        fun sendEvent(type: Type) {
            observer.send(
                BleActivitySyncEvent(
                    trackerId = trackerId,
                    isManual = isManual,
                    type = type
                )
            )
        }
    }
}
