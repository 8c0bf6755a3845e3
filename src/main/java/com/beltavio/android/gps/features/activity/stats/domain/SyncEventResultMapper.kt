/*
 * Turns each BLE activity sync event into an Observable of zero or one result pair, so it suits
 * flatMap-style operators and filters out intermediate events.
 */
package com.beltavio.android.gps.features.activity.stats.domain

import com.beltavio.android.gps.features.ble.event.type.BleActivitySyncEvent
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Observable
import io.reactivex.functions.Function

// Emits only for events that finish a sync: true on success, false on failure
internal object SyncEventResultMapper :
    Function<BleActivitySyncEvent, Observable<Pair<Boolean, BleActivitySyncEvent>>> {
    /**
     * The event is kept in the pair so subscribers can still read its type and details.
     */
    override fun apply(event: BleActivitySyncEvent): Observable<Pair<Boolean, BleActivitySyncEvent>> =
        when (event.type) {
            // Start and all sensor events map to null, and the elvis below turns null into an
            // empty Observable; FailedToStart and Failure both give false. For example, a Success
            // event emits the single pair (true, event).
            BleActivitySyncEvent.Type.Start -> null
            is BleActivitySyncEvent.Type.FailedToStart -> false
            is BleActivitySyncEvent.Type.SensorStart -> null
            is BleActivitySyncEvent.Type.SensorFailure -> null
            is BleActivitySyncEvent.Type.SensorSuccess -> null
            is BleActivitySyncEvent.Type.Failure -> false
            BleActivitySyncEvent.Type.Success -> true
        }
        ?.let { RxCompat.toObservable(it to event) } ?: Observable.empty()
}
