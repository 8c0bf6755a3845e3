/*
 * Declares the entry point that runs a BleCommand and delivers its typed result as an RxJava
 * Single.
 */
package com.beltavio.android.gps.features.ble.module.command

import io.reactivex.Single

interface BleCommandModule {

    fun <T> sendCommand(bleCommand: BleCommand<T>): Single<T>
}
