/*
 * Reports three conditions for location accuracy: fine location permission, GPS state and
 * Bluetooth state. It can give them as a single snapshot or as a stream. Both paths take GPS state
 * from the scan precondition's variable failures. The snapshot reads Bluetooth from the default
 * adapter's enabled flag, while the stream uses the injected adapter-state observable.
 */
package com.beltavio.android.gps.features.enhanceaccuracy.repository

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.core.content.ContextCompat
import com.beltavio.android.gps.features.ble.module.adapterstate.BluetoothAdapterStateModule
import com.beltavio.android.gps.features.ble.module.adapterstate.BluetoothAdapterStateModule.State
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPrecondition.NoScanReason
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPreconditionImp
import com.beltavio.android.gps.features.enhanceaccuracy.EnhanceAccuracy
import com.beltavio.android.gps.features.enhanceaccuracy.EnhanceAccuracy.Repository.EnhanceAccuracyStatus
import com.beltavio.android.gps.features.enhanceaccuracy.EnhanceAccuracy.Repository.EnhanceAccuracyStatus.GpsStatus.BATTERY_SAVING_MODE
import com.beltavio.android.gps.features.enhanceaccuracy.EnhanceAccuracy.Repository.EnhanceAccuracyStatus.GpsStatus.OFF
import com.beltavio.android.gps.features.enhanceaccuracy.EnhanceAccuracy.Repository.EnhanceAccuracyStatus.GpsStatus.ON
import com.beltavio.android.gps.utils.rx.GpsStatusObservable
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class EnhanceAccuracyRepository(
    private val context: Context,
    private val observeBluetoothAdapterState: () -> Observable<BluetoothAdapterStateModule.State>,
    private val syncPreconditionImp: ScanPreconditionImp
) : EnhanceAccuracy.Repository {

    override fun getEnhanceAccuracyStatus(): EnhanceAccuracyStatus {
        val isLocationPermissionGranted = isLocationPermissionGranted()
        // Only the adapter's current enabled flag is read here, whereas the stream also counts
        // TURNING_ON as enabled.
        val isBluetoothEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled

        val gpsStatus = getGpsStatus()

        return EnhanceAccuracyStatus(
            isLocationPermissionGranted,
            gpsStatus,
            isBluetoothEnabled
        )
    }

    override fun observeEnhanceAccuracyStatus(): Observable<EnhanceAccuracyStatus> {
        // Permission is read once when this method is called, so a grant made while subscribed is
        // not emitted. As with any combineLatest, nothing is emitted until every source has
        // emitted once. The GPS observable's value is ignored and only triggers a new result;
        // getGpsStatus() is queried again on every emission, including Bluetooth changes.
        // Bluetooth counts as enabled for ON and TURNING_ON, so TURNING_OFF, for example, gives
        // false.
        return Observables.combineLatest(
            /* Location permission */
            Observable.just(isLocationPermissionGranted()),

            GpsStatusObservable(context),
            observeBluetoothAdapterState(),

            { isLocationPermissionGranted, _, bluetoothAdapterState ->
                EnhanceAccuracyStatus(
                    isLocationPermissionGranted,
                    getGpsStatus(),
                    bluetoothAdapterState in listOf(State.ON, State.TURNING_ON)
                )
            }
        )
    }

    /**
     * Order sets precedence: if the failures hold both GPS_OFF and GPS_BATTERY_SAVING_MODE, the
     * result is OFF. An empty set gives ON.
     */
    private fun getGpsStatus(): EnhanceAccuracyStatus.GpsStatus {
        val failureReasons = syncPreconditionImp.getVariableFailures()

        return when {
            failureReasons.contains(NoScanReason.GPS_OFF) -> OFF

            failureReasons.contains(NoScanReason.GPS_BATTERY_SAVING_MODE) -> BATTERY_SAVING_MODE

            else -> ON
        }
    }

    private fun isLocationPermissionGranted(): Boolean {
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        // Only fine location is checked, so an app holding just coarse location reports false.
        return ContextCompat.checkSelfPermission(context, permission) == PERMISSION_GRANTED
    }
}
