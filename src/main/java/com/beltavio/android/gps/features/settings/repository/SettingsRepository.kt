/*
 * Supplies the settings feature with its data. Distance and weight unit systems and the demo-guest
 * flag are read from and written to the database's user store on every access, and nothing is
 * cached here. Remote config and Bluetooth adapter state come from injected lambdas that are
 * called on each use, so each read sees current values. The visibility check and the
 * enhance-accuracy stream combine hardware features, config flags, permissions and live adapter
 * and GPS status, and sync is passed to the injected action with a fixed log message.
 */
package com.beltavio.android.gps.features.settings.repository

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.ble.module.adapterstate.BluetoothAdapterStateModule
import com.beltavio.android.gps.features.settings.Settings
import com.beltavio.android.gps.utils.GpsRemoteConfig
import com.beltavio.android.gps.utils.rx.GpsStatusObservable
import com.beltavio.android.utils.AppUtils
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class SettingsRepository(
  private val isStaging: Boolean,
  private val context: Context,
  private val getRemoteConfig: () -> GpsRemoteConfig,
  private val observeBluetoothAdapterState: () -> Observable<BluetoothAdapterStateModule.State>,
  private val databaseService: LocatorDatabaseService,
  private val syncAction: (logMessage: String) -> Unit
) : Settings.Repository {

  /**
   * The list is rebuilt on each read and holds only WALK. Its package name depends on isStaging,
   * and its installed state is checked live.
   */
  override val displayedApps: List<Settings.App> get() {
    return listOf(Settings.App.Type.WALK)
      .map { type ->
        val packageName = type.getPackageName(isStaging)
        Settings.App(
          packageName = packageName,
          isInstalled = AppUtils.isAppInstalled(context, packageName),
          type = type
        )
      }
  }

  override var distanceUnitSystem: UnitSystem get() = databaseService.user.getDistanceUnitSystem()
    set(value) = databaseService.user.setDistanceUnitSystem(value)

  override var weightUnitSystem: UnitSystem get() = databaseService.user.getWeightUnitSystem()
    set(value) = databaseService.user.setWeightUnitSystem(value)

  override val isDemoGuest: Boolean get() = databaseService.user.isDemoGuest()

  /**
   * Shown only when all four hold: BLE is supported on SDK above 18, GPS hardware is present,
   * either remote-config flag is on, and the user has a BLE-enabled tracker. For example, a phone
   * without GPS hardware hides the option even with both flags on. Every item in the list is
   * evaluated before all runs.
   */
  override val isEnhanceAccuracyOptionVisible: Boolean get() {
    val remoteConfig = getRemoteConfig()
    return listOf(
      Build.VERSION.SDK_INT > 18 &&
          context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE),
      context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS),
      remoteConfig.phonePositionOverrideIsEnabledConfig.value ||
          remoteConfig.phonePositionOverrideShowProximityEnabledConfig.value,
      databaseService.tracker.hasUserBleEnabledTracker()
    ).all { it }
  }

  /**
   * The permission is read once when this method is called, so a later grant does not reach this
   * stream. Only Bluetooth and GPS changes cause new values, and combineLatest emits nothing until
   * each source has emitted.
   */
  override fun observeEnhanceAccuracy(): Observable<Boolean> =
    Observables.combineLatest(
      Observable.just(
        ContextCompat.checkSelfPermission(
          context,
          Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
      ),
      observeBluetoothAdapterState(),
      GpsStatusObservable(context),
      { isLocationPermissionGranted, bluetoothAdapterState, isGpsEnabled ->
        isLocationPermissionGranted &&
            bluetoothAdapterState == BluetoothAdapterStateModule.State.ON && isGpsEnabled
      }
    )
      .distinctUntilChanged()

  override fun sync() = syncAction("sync settings")
}
