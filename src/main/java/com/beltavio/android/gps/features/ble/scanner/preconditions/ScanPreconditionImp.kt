/*
 * Works out which scan preconditions fail on this device. The OS version and BLE support checks
 * run once through a lazy list. Login, location permission, Bluetooth and location provider checks
 * run again on every getVariableFailures call. getAllFailures puts the fixed failures first, then
 * the variable ones.
 */
package com.beltavio.android.gps.features.ble.scanner.preconditions

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat.checkSelfPermission
import androidx.core.content.ContextCompat.getSystemService
import com.crashlytics.android.Crashlytics
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPrecondition.NoScanReason
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.network.log.SLog

/**
 * Default implementation of scan precondition. Checks that device has GPS and Bluetooth turned on.
 */
class ScanPreconditionImp(private val context: Context) : ScanPrecondition {
    /**
     * Each pair holds a reason and whether its check passed, and only the reasons whose check
     * failed are kept. On SDK JELLY_BEAN_MR2 or lower, both reasons are reported, because the BLE
     * check also needs a newer SDK.
     */
    private val failedFixedPrecondition: List<NoScanReason> by lazy {
        listOf(
            NoScanReason.UNSUPPORTED_VERSION
                    to (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2),

            NoScanReason.BLE_MISSING
                    to (
                    Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2
                            && context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                    )
        )
            .asSequence()
            .filterNot { (_, status) -> status }
            .map { (failure, _) -> failure }
            .toList()
    }

    override fun getVariableFailures(): List<NoScanReason> {
        // listOfNotNull drops the GPS entry when getGpsCondition returns null. A missing Bluetooth
        // adapter counts as turned off.
        return listOfNotNull<Pair<NoScanReason, () ->Boolean>>(
            NoScanReason.NO_LOGIN
                    to { LocatorSharedPrefHelper.getInstance().isLoggedIn },
            NoScanReason.NO_PERMISSION
                    to { checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED },
            NoScanReason.BLUETOOTH_OFF
                    to { BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false },
            getGpsCondition()
        )
            .asSequence()
            .filterNot { (_, check) -> check() }
            .map { (failure, _) -> failure }
            .toList()
    }

    private fun getGpsCondition(): Pair<NoScanReason, () -> Boolean>? {
        // A null LocationManager is logged and reported as its own failure instead of being
        // thrown, so the other checks still produce a result.
        val locationService = getSystemService(context, LocationManager::class.java)
            ?: run {
                // inform about it but go further
                Crashlytics.logException(LocationManagerMissingException())
                SLog.w("Location Service is null $context")
                return NoScanReason.LOCATION_MANAGER_NULL to { false }
            }
        // This holds the network provider's state. Network on with GPS off is reported as battery
        // saving mode.
        val gpsEnabled = locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return when {
            locationService.isProviderEnabled(LocationManager.GPS_PROVIDER) -> null // great conditions are met
            gpsEnabled -> NoScanReason.GPS_BATTERY_SAVING_MODE to { false }
            else -> NoScanReason.GPS_OFF to { false }
        }
    }

    override fun getAllFailures() = failedFixedPrecondition + getVariableFailures()

    override fun getFixedFailures(): List<NoScanReason> {
        return failedFixedPrecondition
    }
}
