/*
 * Builds a help-center URL from a string resource, keeping its scheme, authority and path and
 * adding query parameters that describe the user, their trackers and the device. Because only
 * those three parts are copied, any query or fragment in the resource string is dropped.
 */
package com.beltavio.android.gps.utils

import android.net.Uri
import android.os.Build
import androidx.annotation.StringRes
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.utils.app.MyApplication

object GpsHelpCenterLinkCreator {

    private fun buildInfoString(): String {
        val context = MyApplication.context

        // If the package info cannot be read, the version is null, and the string template then
        // writes "null" into the device parameter.
        val appVersion = try {
            context.packageManager.getPackageInfo(context.applicationContext.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return "gps${appVersion}-os${Build.VERSION.RELEASE}-" + "${Build.MANUFACTURER}_${Build.PRODUCT}"
    }

    @JvmStatic
    fun getHelpCenterLink(@StringRes stringId: Int): Uri {
        val helpCenterLink = Uri.parse(MyApplication.context.getString(stringId))
        val user = LocatorDatabaseService.getInstance().user.getUserInfo()
        val trackerList = LocatorDatabaseService.getInstance().tracker.allTracker

        return Uri.Builder()
            .scheme(helpCenterLink.scheme)
            .authority(helpCenterLink.authority)
            .path(helpCenterLink.path)
            .appendQueryParameter("source", "android")
            .appendQueryParameter("firstname", user.firstName)
            .appendQueryParameter("lastname", user.lastName)
            .appendQueryParameter("email", user.email)
            .appendQueryParameter("tracker", trackerList.joinToString(",") { it.remoteId })
            .appendQueryParameter("device", buildInfoString())
            .build()
    }
}
