/*
 * Finds a feature's help video URL in a map from keys to URLs. It tries the device language first
 * and English second, and returns the URL only if it parses as a valid one.
 */
package com.beltavio.android.gps.features.featurehelp.detail.repository

import android.webkit.URLUtil

import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType
import com.beltavio.android.gps.features.featurehelp.detail.FeatureHelpDetail

import java.util.Locale

class FeatureHelpDetailRepository(private val videoMap: Map<String, String>) : FeatureHelpDetail.Repository {

    override fun getVideoId(feature: FeatureHelpType): String? {
        // Each feature yields a key part and a version. For example, SOUND on a device whose
        // language is "de" builds the key "sound_android_de_3.3.1".
        val (urlSuffix, version) = when (feature) {
            FeatureHelpType.GEOFENCE -> "geofence" to "3.3.1"
            FeatureHelpType.SHARING -> "sharing" to "3.3.1"
            FeatureHelpType.LOCATION_HISTORY -> "history" to "3.3.1"
            FeatureHelpType.ACTIVITY_MONITORING -> "activity" to "3.3.1"
            FeatureHelpType.LIVE_TRACKING -> "live" to "3.3.1"
            FeatureHelpType.LIGHT -> "light" to "3.3.1"
            FeatureHelpType.SOUND -> "sound" to "3.3.1"
        }
        // Falls back to the English video when there is none for the device language
        val url: String? = videoMap["${urlSuffix}_android_${Locale.getDefault().language}_$version"]
            ?: videoMap["${urlSuffix}_android_en_${version}"]
        // A malformed entry gives null, the same result as a missing one, so callers need only a
        // null check.
        return if (url != null && URLUtil.isValidUrl(url)) {
            url
        } else {
            null
        }
    }
}
