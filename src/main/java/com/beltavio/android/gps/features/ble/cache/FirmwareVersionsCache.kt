/*
 * Keeps one firmware version string per tracker in a private preferences file under the prefix
 * plus tracker key; put overwrites and get returns null when nothing is stored.
 */
package com.beltavio.android.gps.features.ble.cache

import android.content.Context
import android.content.SharedPreferences

class FirmwareVersionsCache(val context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(
        PREFERENCE_NAME,
        Context.MODE_PRIVATE
    )

    companion object {
        const val PREFERENCE_NAME = "firmware_version"
        const val PREFIX = "firmware_version_"
    }

    fun get(tracker: String): String? {
        return preferences.getString("$PREFIX$tracker", null)
    }

    fun put(tracker: String, version: String) {
        preferences.edit().putString("$PREFIX$tracker", version).apply()
    }

    fun clear() {
        // Drops every entry in the file, whether or not its key carries the prefix.
        preferences.edit().clear().apply()
    }
}
