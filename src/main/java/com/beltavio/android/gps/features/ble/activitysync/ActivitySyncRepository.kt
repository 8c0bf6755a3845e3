package com.beltavio.android.gps.features.ble.activitysync

/**
 * This returns an Int from 0 to 255, e.g. byte -1 gives 255.
 */
internal fun Byte.toUInt() = toInt() and 0xFF
