/*
 * Enumerates three tracker ownership values: me, shared, or unknown.
 */
package com.beltavio.android.gps.features.ble.data

enum class TrackerOwner {
	ME,
	SHARED,
	UNKNOWN
}
