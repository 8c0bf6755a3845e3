package com.beltavio.android.ui.util

import android.Manifest

object PermissionUtil {

    /**
     * Both location permissions, so that a request asks for precise and approximate location at
     * once.
     */
    @JvmStatic
    fun getLocationPermissions(): Array<String> =
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
}
