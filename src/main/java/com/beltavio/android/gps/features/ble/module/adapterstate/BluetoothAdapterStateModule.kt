/*
 * Defines the Bluetooth adapter states this module reports and the stream that emits them.
 */
package com.beltavio.android.gps.features.ble.module.adapterstate

import android.bluetooth.BluetoothAdapter
import io.reactivex.Observable

interface BluetoothAdapterStateModule {

    enum class State {
        ON,
        OFF,
        TURNING_ON,
        TURNING_OFF,
        ERROR;

        companion object {
            /**
             * Any value outside the four adapter constants, such as the Int.MIN_VALUE default used
             * when the state extra is missing, maps to ERROR.
             */
            fun fromAdapterState(adapterState: Int) = when (adapterState) {
                BluetoothAdapter.STATE_OFF -> OFF
                BluetoothAdapter.STATE_TURNING_ON -> TURNING_ON
                BluetoothAdapter.STATE_ON -> ON
                BluetoothAdapter.STATE_TURNING_OFF -> TURNING_OFF
                else -> ERROR
            }
        }
    }

    fun observeAdapterStatus(): Observable<State>
}
