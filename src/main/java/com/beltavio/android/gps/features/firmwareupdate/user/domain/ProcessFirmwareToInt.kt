/*
 * Truncates a double toward zero, so 42.9 becomes 42 and NaN becomes 0.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

val ProcessFirmwareToInt: (Double) -> Int = Double::toInt
