/*
 * Declares the GPS app's remote configuration entries and hands them to the
 * RemoteConfigPreferences base class through the overridden additionalConfigs list. Each entry is
 * a Config built from a remote key, a default value and a value type that matches that default.
 */
package com.beltavio.android.gps.utils

import android.content.Context
import com.beltavio.android.commons.network.graph.sync.remoteconfig.RemoteConfigPreferences
import java.util.concurrent.TimeUnit

class GpsRemoteConfig(context: Context) : RemoteConfigPreferences(context) {

    /**
     * Integer defaults are plain numbers, and the code attaches no unit to them; only the key
     * names hint at seconds or milliseconds.
     */
    val extendLiveTrackingDialogTimeConfig = Config("tractivegps.livetracking.still_there_dialog_remaining_time", 120, Type.INTEGER)
    val animateLiveTrackingAnimationTimeConfig = Config("tractivegps.animatelivetracking.animation_time.milliseconds", 300, Type.INTEGER)
    val phonePositionOverrideTimeBetweenUploadsConfig = Config("tractivegps.phoneposition.override.phone_location_uploadinterval", 30, Type.INTEGER)
    val phonePositionOverrideShowProximityEnabledConfig = Config("tractivegps.phoneposition.show_in_proximity.enabled", false, Type.BOOLEAN)
    val phonePositionOverrideIsEnabledConfig = Config("tractivegps.phoneposition.override.enabled", false, Type.BOOLEAN)
    val isPublicSharingEnabledConfig = Config("tractivegps.publicsharing.enabled", true, Type.BOOLEAN)
    val isAndroidPayEnabledConfigConfig = Config("tractivegps.reactnative.activationflow.androidpay.enabled", true, Type.BOOLEAN)
    /**
     * The type argument is given explicitly because emptyMap() alone could not infer Map<String,
     * String>. The default is therefore an empty map of links.
     */
    val featureHelpVideoLinks = Config<Map<String, String>>("tractivegps.featurehelp.videos", emptyMap(), Type.STRING_MAP)
    val bleCompressActivityDataDownloadMinVersion = Config("tractivegps.activitytracking.compressed_download.min_version", 14, Type.INTEGER)
    /**
     * TimeUnit.SECONDS.toSeconds converts seconds to seconds, so this default is simply the
     * integer 30.
     */
    val deviceTestConnectionCheckDurationConfig = Config("tractivegps.deviceselftest.connection_duration", TimeUnit.SECONDS.toSeconds(30).toInt(), Type.INTEGER)
    /**
     * The same identity conversion applies here, so the default is the integer 300.
     */
    val deviceTestLiveTrackingCheckDurationConfig = Config("tractivegps.deviceselftest.live_duration", TimeUnit.SECONDS.toSeconds(300).toInt(), Type.INTEGER)
    val upgradeInfoEnabledConfig = Config("tractivegps.upgrade_info_offer.enabled", true, Type.BOOLEAN)

    /**
     * Lists all twelve Config fields declared above, so a new field is included only if it is
     * added here as well. The two self-test durations appear in a different order than they are
     * declared.
     */
    override val additionalConfigs: List<Config<*>> = listOf(
            extendLiveTrackingDialogTimeConfig,
            animateLiveTrackingAnimationTimeConfig,
            phonePositionOverrideTimeBetweenUploadsConfig,
            phonePositionOverrideShowProximityEnabledConfig,
            phonePositionOverrideIsEnabledConfig,
            isPublicSharingEnabledConfig,
            isAndroidPayEnabledConfigConfig,
            featureHelpVideoLinks,
            bleCompressActivityDataDownloadMinVersion,
            deviceTestLiveTrackingCheckDurationConfig,
            deviceTestConnectionCheckDurationConfig,
            upgradeInfoEnabledConfig
    )

}
