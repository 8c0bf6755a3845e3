/*
 * Gives parsers shared lookups that turn strings from notification data into typed values: an app
 * name into a client type, and a style name into a button type.
 */
package com.beltavio.android.ui.feature.pullnotification.common.data

import com.beltavio.android.network.Constants

abstract class PullNotificationDataParser {
    /**
     * Both lookups match exactly and are case-sensitive, so any other string, such as "Primary" or
     * "Motion", returns null.
     */
    fun getClientType(appName: String): Constants.ClientType? = when (appName) {
        "motion" -> Constants.ClientType.MOTION
        "goforawalk" -> Constants.ClientType.WALK
        "tractivegps" -> Constants.ClientType.GPS
        "peterest" -> Constants.ClientType.PHOTOS
        "petbattle" -> Constants.ClientType.PET_BATTLE
        else -> null
    }

    fun getButtonStyle(
        type: String,
    ): PullNotificationData.Button.Type? = when (type) {
        "primary" -> PullNotificationData.Button.Type.PRIMARY
        "accent" -> PullNotificationData.Button.Type.ACCENT
        "default" -> PullNotificationData.Button.Type.DEFAULT
        else -> null
    }
}
