/*
 * Describes why BLE scanning cannot run as lists of NoScanReason values. Checks are split into
 * fixed and variable groups, and getAllFailures returns them in a set order.
 */
package com.beltavio.android.gps.features.ble.scanner.preconditions

/**
 * Checks that the system supports scanning and returns the failed [NoScanReason]s.
 */
interface ScanPrecondition {

    /**
     * Re-evaluated on every call in the shown implementation, since login, permission and radio
     * states can change.
     */
    fun getVariableFailures(): List<NoScanReason>
    /**
     * Computed once and cached in the shown implementation.
     */
    fun getFixedFailures(): List<NoScanReason>

    /**
     * Returns ordered list of failures.
     */
    fun getAllFailures(): List<NoScanReason>

    @Suppress("MemberVisibilityCanBePrivate")
    enum class NoScanReason(val message: String) {
        BLUETOOTH_OFF("Bluetooth adapter is turned off"),
        GPS_OFF("GPS is turned off"),
        UNSUPPORTED_VERSION("OS version is not supported"),
        BLE_MISSING("Phone does not support BLE"),
        NO_PERMISSION("Location permission missing"),
        NO_LOGIN("No user logged in"),
        GPS_BATTERY_SAVING_MODE("Battery Saving Mode for the GPS"),
        LOCATION_MANAGER_NULL("Location Manager could not be acquired")
    }
}
