/*
 * Holds a scan time and a scan interval; BleConfigManager fills both in milliseconds.
 */
package com.beltavio.android.gps.features.ble.config

class BleConfig(
    val scanTime: Long,
    val scanInterval: Long
)
