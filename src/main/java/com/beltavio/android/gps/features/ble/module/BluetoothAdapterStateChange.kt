/*
 * A listener whose single callback receives a new BluetoothAdapterStateModule.State value.
 */
package com.beltavio.android.gps.features.ble.module

import com.beltavio.android.gps.features.ble.module.adapterstate.BluetoothAdapterStateModule

interface BluetoothAdapterStateChange {

    fun onBluetoothAdapterStateChanged(
        state: BluetoothAdapterStateModule.State
    )
}
