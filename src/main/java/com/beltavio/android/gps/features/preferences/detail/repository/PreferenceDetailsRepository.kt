/*
 * Exposes one named, private SharedPreferences file as the PreferenceDetails repository. It reads
 * every stored entry into a typed Preference, writes a single typed value back, or removes a key.
 * Each write goes through its own editor.
 */
package com.beltavio.android.gps.features.preferences.detail.repository

import android.content.Context
import android.content.SharedPreferences

import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails
import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails.Preference

class PreferenceDetailsRepository(context: Context, preferenceName: String) :
    PreferenceDetails.Repository {

    private val preferences: SharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

    override fun deletePreference(key: String) {
        // Removing a key that is not stored leaves the file unchanged.
        preferences.edit().remove(key).apply()
    }

    /**
     * Values of any other type, such as a string set, are dropped by mapNotNull. toMap keeps
     * insertion order, so sorting first makes the map iterate alphabetically: keys "b" and "a"
     * come out as "a", then "b".
     */
    override fun getPreferences(): Map<String, Preference> = preferences.all
        .mapNotNull { (key, value) ->
            when (value) {
                is Boolean -> Preference.BooleanPreference(key, value)
                is String -> Preference.StringPreference(key, value)
                is Float -> Preference.FloatPreference(key, value)
                is Int -> Preference.IntPreference(key, value)
                is Long -> Preference.LongPreference(key, value)
                else -> null
            }
        }
        .sortedBy { it.key }
        .map { it.key to it }
        .toMap()

    override fun updatePreference(preference: Preference) {
        preferences.edit().run {
            when (preference) {
                is Preference.StringPreference -> putString(preference.key, preference.value)
                is Preference.IntPreference -> putInt(preference.key, preference.value)
                is Preference.BooleanPreference -> putBoolean(preference.key, preference.value)
                is Preference.LongPreference -> putLong(preference.key, preference.value)
                is Preference.FloatPreference -> putFloat(preference.key, preference.value)
            }

            // apply updates the in-memory map at once and writes to disk in the background, so a
            // following getPreferences already sees the new value.
            apply()
        }
    }
}
