package com.beltavio.android.gps.features.preferences

import android.app.Application
import android.content.Context
import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails
import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails.Preference
import com.beltavio.android.gps.features.preferences.detail.domain.PreferenceDetailsPresenter
import com.beltavio.android.gps.features.preferences.detail.repository.PreferenceDetailsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * SharedPreferences viewer (job 86): one preferences file is listed by key, an edited value is
 * parsed to the entry's type and written back, bad input is refused, and a deleted key leaves the file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PreferenceDetailsTest {

    private class RecordingView : PreferenceDetails.View {
        var shown: List<Preference> = emptyList()
        var parseErrors = 0
        override fun showPreferences(preferences: List<Preference>) { shown = preferences }
        override fun showDeletePreferenceDialog(key: String) {}
        override fun showPreferenceEditDialog(preference: Preference) {}
        override fun showPreferenceParseError() { parseErrors++ }
        override fun closeView() {}
    }

    @Test
    fun entriesAreListedEditedAsTheirTypeAndDeleted() {
        val app = RuntimeEnvironment.getApplication()
        val file = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
        file.edit().putInt("zoom", 3).putString("name", "Rex").putStringSet("tags", setOf("a")).commit()
        val view = RecordingView()
        val presenter = PreferenceDetailsPresenter(PreferenceDetailsRepository(app, "settings"))

        presenter.attachView(view)
        assertEquals(listOf(Preference.StringPreference("name", "Rex"), Preference.IntPreference("zoom", 3)), view.shown)

        presenter.onPreferenceValueChanged(Preference.IntPreference("zoom", 3), "x7")
        assertEquals(1, view.parseErrors)
        assertEquals(3, file.getInt("zoom", 0))

        presenter.onPreferenceValueChanged(Preference.IntPreference("zoom", 3), "42")
        assertEquals(42, file.getInt("zoom", 0))
        assertTrue(Preference.IntPreference("zoom", 42) in view.shown)

        presenter.onPreferenceDeleteOkClicked("name")
        assertFalse(file.contains("name"))
        assertEquals(listOf(Preference.IntPreference("zoom", 42)), view.shown)
    }
}
