package com.beltavio.android.gps.features.ble.scanner.preconditions

/**
 * Fired when location manager is missing.
 */
class LocationManagerMissingException : Throwable()
