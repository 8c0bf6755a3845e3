/*
 * Seven features that have a help page, each with its own video key.
 */
package com.beltavio.android.gps.features.featurehelp.common

enum class FeatureHelpType {
    GEOFENCE,
    LOCATION_HISTORY,
    ACTIVITY_MONITORING,
    SHARING,
    LIVE_TRACKING,
    LIGHT,
    SOUND,
}
