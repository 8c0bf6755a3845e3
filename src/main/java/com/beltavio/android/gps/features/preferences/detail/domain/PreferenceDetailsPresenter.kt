/*
 * Sits between the view and the repository and keeps an in-memory copy of the preferences, loaded
 * once when it is constructed. Each change goes to the repository first, then updates the copy,
 * then re-renders the whole list. View calls are skipped while no view is attached.
 */
package com.beltavio.android.gps.features.preferences.detail.domain

import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails.Preference
import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails.Presenter
import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails.Repository
import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails.View

class PreferenceDetailsPresenter(val repository: Repository) : Presenter {

    private var view: View? = null

    /**
     * Snapshot taken at construction; changes made to the repository by other code are not picked
     * up later.
     */
    private val preferences: MutableMap<String, Preference> = repository.getPreferences().toMutableMap()

    override fun attachView(view: View) {
        this.view = view
        // Renders at once, so a view attached again shows the current state.
        view.showPreferences(preferences.values.toList())
    }

    override fun attemptToCloseView() {
        this.view?.closeView()
    }

    override fun detachView() {
        this.view = null
    }

    override fun onPreferenceDeleteClicked(key: String) {
        this.view?.showDeletePreferenceDialog(key)
    }

    override fun onPreferenceDeleteOkClicked(key: String) {
        this.repository.deletePreference(key)
        // Runs after the repository delete, so if deletePreference throws, the cached list stays
        // as it was.
        this.preferences.remove(key)
        this.view?.showPreferences(preferences.values.toList())
    }

    override fun onPreferenceEditClicked(key: String) {
        // A key that is not in the cache, such as one already deleted, opens no dialog.
        preferences[key]?.let { preference ->
            this.view?.showPreferenceEditDialog(preference)
        }
    }

    override fun onPreferenceValueChanged(oldPreference: Preference, newValue: String) {

        // toBoolean never throws: any text other than "true" (in any letter case) gives false. The
        // numeric parsers throw on bad text.
        val newPreference = try {
            when (oldPreference) {
                is Preference.BooleanPreference -> oldPreference.copy(value = newValue.toBoolean())
                is Preference.FloatPreference -> oldPreference.copy(value = newValue.toFloat())
                is Preference.IntPreference -> oldPreference.copy(value = newValue.toInt())
                is Preference.LongPreference -> oldPreference.copy(value = newValue.toLong())
                is Preference.StringPreference -> oldPreference.copy(value = newValue)
            }
        } catch (error: Exception) {
            // For example, "12a" for an IntPreference makes toInt throw, which leads to the parse
            // error dialog.
            null
        }

        if (null == newPreference) {
            this.view?.showPreferenceParseError()
        } else {
            this.repository.updatePreference(newPreference)
            // copy keeps the key, so this replaces the existing entry rather than adding a new
            // one.
            this.preferences[newPreference.key] = newPreference
            this.view?.showPreferences(this.preferences.values.toList())
        }
    }
}
