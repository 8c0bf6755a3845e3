/*
 * Defines the contract for a screen that lists stored preferences and lets the user edit or delete
 * them. A View renders, a Presenter receives user events, and a Repository reads and writes the
 * stored values. Preference is a closed set of typed key/value pairs, so callers can choose a
 * parser per type with an exhaustive when.
 */
package com.beltavio.android.gps.features.preferences.detail

interface PreferenceDetails {

    interface View {

        fun showPreferences(preferences: List<Preference>)
        fun showDeletePreferenceDialog(key: String)
        fun showPreferenceEditDialog(preference: Preference)
        fun showPreferenceParseError()
        fun closeView()
    }

    interface Presenter {

        fun attachView(view: View)
        fun onPreferenceDeleteClicked(key: String)
        fun onPreferenceDeleteOkClicked(key: String)
        fun onPreferenceEditClicked(key: String)
        /**
         * newValue is raw text; it is parsed to the type of oldPreference.
         */
        fun onPreferenceValueChanged(oldPreference: Preference, newValue: String)
        fun attemptToCloseView()
        fun detachView()
    }

    /**
     * Because the class is sealed, adding a subtype makes exhaustive when expressions over it fail
     * to compile until they handle it.
     */
    sealed class Preference {
        abstract val key: String

        data class StringPreference(override val key: String, val value: String) : Preference()
        data class IntPreference(override val key: String, val value: Int) : Preference()
        data class BooleanPreference(override val key: String, val value: Boolean) : Preference()
        data class LongPreference(override val key: String, val value: Long) : Preference()
        data class FloatPreference(override val key: String, val value: Float) : Preference()
    }

    interface Repository {

        /**
         * Keyed by each preference's key.
         */
        fun getPreferences(): Map<String, Preference>
        fun deletePreference(key: String)
        fun updatePreference(preference: Preference)
    }
}
