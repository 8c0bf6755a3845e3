package com.beltavio.android.gps.features.ble.communication

/**
 * Identity function for a nullable RSSI value; null is returned unchanged.
 */
object UnchangedRssi : (Int?) -> Int? {
    override fun invoke(integer: Int?): Int? {
        return integer
    }
}
