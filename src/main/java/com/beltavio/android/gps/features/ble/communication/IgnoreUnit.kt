package com.beltavio.android.gps.features.ble.communication

/**
 * Function that takes Unit and does nothing, usable as a no-op consumer.
 */
object IgnoreUnit : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
    }
}
