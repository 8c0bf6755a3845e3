/*
 * Filters Bluetooth adapter states for RxJava operators, returning true only when the state equals
 * ON and false for every other value.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.ble.module.adapterstate.BluetoothAdapterStateModule
import io.reactivex.functions.Predicate

object BluetoothOnPredicate : Predicate<BluetoothAdapterStateModule.State> {
    override fun test(t: BluetoothAdapterStateModule.State): Boolean = t == BluetoothAdapterStateModule.State.ON
}
