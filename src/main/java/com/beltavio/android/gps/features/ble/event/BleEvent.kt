/*
 * Works as a typed publish/subscribe bus for BLE events: each nested singleton owns its own relay,
 * so subscribers see only events sent through that same object. A PublishRelay replays nothing, so
 * only events sent after subscribing are delivered.
 */
package com.beltavio.android.gps.features.ble.event

import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.features.ble.event.type.BleActivitySyncEvent
import com.beltavio.android.gps.features.ble.event.type.BleCommandEvent
import com.beltavio.android.gps.features.ble.event.type.BleConnectEvent
import com.beltavio.android.gps.features.ble.event.type.BleKeepAliveEvent
import com.beltavio.android.gps.features.ble.event.type.BleScanEvent
import io.reactivex.Observable

open class BleEvent<T> {

    object Command : BleEvent<BleCommandEvent>()
    object Activity : BleEvent<BleActivitySyncEvent>()
    object Scan : BleEvent<BleScanEvent>()
    object Connect : BleEvent<BleConnectEvent>()
    object KeepAlive : BleEvent<BleKeepAliveEvent>()

    @JvmField
    val eventRelay: PublishRelay<T> = PublishRelay.create()

    fun observe(): Observable<T> = eventRelay

    /**
     * The definitely non-null T & Any type keeps null payloads away from the relay at compile
     * time.
     */
    fun send(event: T & Any) = eventRelay.accept(event)
}
