/*
 * Defines the fixed list of premium features, each pairing a title string, a description string
 * and an icon, all as resource ids. The list lives in the companion object and is built once, when
 * the companion is first used.
 */
package com.beltavio.android.gps.features.premium.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.beltavio.android.gps.R

/**
 * The annotations let lint flag a wrong kind of resource id passed to any of the three fields.
 */
data class PremiumItem(@StringRes val title: Int, @StringRes val text: Int, @DrawableRes val icon: Int) {
    companion object {
        @JvmStatic
        val all = listOf(
                PremiumItem(R.string.str_premium_title_coverage, R.string.str_premium_content_coverage, R.drawable.ic_public_white_24dp),
                PremiumItem(R.string.str_premium_title_bestnetwork, R.string.str_premium_content_bestnetwork, R.drawable.ic_network_white_24dp),
                PremiumItem(R.string.str_premium_title_sharing, R.string.str_premium_content_sharing, R.drawable.ic_device_share_24dp),
                PremiumItem(R.string.str_premium_title_poshistory, R.string.str_premium_content_poshistory, R.drawable.ic_access_time_white_24dp),
                PremiumItem(R.string.str_premium_title_export, R.string.str_premium_content_export, R.drawable.ic_file_download_white_24dp),
                PremiumItem(R.string.str_premium_title_speedometer, R.string.str_premium_content_speeedometer, R.drawable.ic_speed_grey_24dp),
                PremiumItem(R.string.str_premium_title_altitude, R.string.str_premium_content_altitude, R.drawable.ic_altitude_24dp),
                PremiumItem(R.string.str_premium_title_premiumsupport, R.string.str_premium_content_premiumsupport, R.drawable.ic_chat_bubble_outline_white_24dp))
    }
}
