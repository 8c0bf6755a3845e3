/*
 * Start and stop must be implemented; reset defaults to doing nothing.
 */
package com.beltavio.android.gps.features.ble.module

interface BleLifecycle {
    fun start()
    fun stop()
    fun reset() {}
}
