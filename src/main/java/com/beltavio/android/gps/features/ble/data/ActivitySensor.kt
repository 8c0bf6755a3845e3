/*
 * Lists the two sensor kinds, temperature and accelerometer, as enum constants.
 */
package com.beltavio.android.gps.features.ble.data

enum class ActivitySensor {
	TEMPERATURE,
	ACCELEROMETER
}
