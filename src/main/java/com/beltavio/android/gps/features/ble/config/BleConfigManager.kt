/*
 * Supplies BLE settings from one singleton. Fixed timings for activity sync and scanning are built
 * once, on first access. Other values come from the app's remote config, which is fetched lazily
 * from the application instance, so nothing touches it until a property that needs it is read.
 * goalDefaultConfig and proximityConfig are getters that read the remote values again on every
 * access, while the lazy properties stay fixed after first use.
 */
package com.beltavio.android.gps.features.ble.config

import com.beltavio.android.gps.features.ble.activitysync.ActivitySync
import com.beltavio.android.gps.features.ble.module.locationupload.LocationUploader
import com.beltavio.android.gps.utils.GpsRemoteConfig
import com.beltavio.android.gps.utils.app.MyApplication
import java.util.concurrent.TimeUnit

object BleConfigManager {

    private val remoteConfig: GpsRemoteConfig by lazy { MyApplication.instance.gpsRemoteConfig }

    /**
     * Five durations in milliseconds, in the order ActivitySync.Config declares them: 180000,
     * 180000, 300000, 20000 and 120000.
     */
    val syncConfig: ActivitySync.Config by lazy {
        ActivitySync.Config(
            TimeUnit.MINUTES.toMillis(3),
            TimeUnit.MINUTES.toMillis(3),
            TimeUnit.MINUTES.toMillis(5),
            TimeUnit.SECONDS.toMillis(20),
            TimeUnit.MINUTES.toMillis(2)
        )
    }

    /**
     * Scan time 6000 ms and scan interval 12000 ms.
     */
    val generalConfig: BleConfig by lazy {
        BleConfig(
            TimeUnit.SECONDS.toMillis(6),
            TimeUnit.SECONDS.toMillis(12)
        )
    }

    /**
     * Passes the whole remote config object, so LocationUploader.Config reads its own values from
     * it.
     */
    val uploadConfig: LocationUploader.Config by lazy {
        LocationUploader.Config(
            remoteConfig
        )
    }

    val goalDefaultConfig: GoalDefaultConfig
        get() = with (remoteConfig) {
            GoalDefaultConfig(
                defaultGoalPetPointsConfig.value.toInt(),
                defaultGoalActiveMinutesConfig.value.toInt(),
                defaultGoalDistanceConfig.value.toInt()
            )
        }

    val proximityConfig: ProximityConfig
        get() = with (remoteConfig) {
            ProximityConfig(
                phonePositionOverrideShowProximityEnabledConfig.value
            )
        }



    /**
     * The flag comes from phonePositionOverrideShowProximityEnabledConfig.
     */
    class ProximityConfig(
        val isEnabled: Boolean
    )

    class GoalDefaultConfig(
        val points: Int,
        val minutes: Int,
        val distance: Int
    )
}
