/*
 * Each test seeds a SharedPreferences file, opens the overview, clicks that file's row and builds
 * the details screen from the intent the click started. The rows helper forces a layout so the
 * RecyclerView holds real children, row picks one of them by its key, and edit drives a row's edit
 * dialog from the edit icon to the positive button. Edits and deletes are then checked both in the
 * file and in the list, which must be read again after each change.
 */
package com.beltavio.android.gps.features.preferences

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.preferences.detail.view.PreferenceDetailsActivity
import com.beltavio.android.gps.features.preferences.overview.view.PreferencesOverviewActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * SharedPreferences viewer from the debug menu's preferences screen: a file is picked
 * from the overview, its entries are listed by key, an edited value is parsed to the entry's type
 * and written back, bad input is refused, and a deleted key leaves the file.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class PreferenceDetailsTest {

    private fun RecyclerView.rows(): List<View> {
        // An exact 20000 px height lets every row fit, so all entries are laid out and bound;
        // before a layout pass the RecyclerView has no children to read.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * single throws unless exactly one row has this key; rows without a key view give null through
     * ?. and never match.
     */
    private fun RecyclerView.row(key: String) = rows().single { it.findViewById<TextView>(R.id.tv_preferencedetails_key)?.text == key }

    private fun Activity.edit(row: View, text: String) {
        row.findViewById<View>(R.id.iv_preferencedetails_edit).performClick()
        // The edit icon's dialog is the latest one shown, so it is fetched from ShadowDialog
        // rather than from the activity.
        val dialog = (ShadowDialog.getLatestDialog() as AlertDialog)
        dialog.findViewById<EditText>(R.id.et_editfield_value)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The condition never holds, so this only waits out the 200 ms for the write and the list
        // refresh.
        idleUntil(200) { false }
    }

    @Test
    fun entriesAreListedEditedAsTheirTypeAndDeleted() {
        val app = RuntimeEnvironment.getApplication()
        val file = app.getSharedPreferences("petsettings", Context.MODE_PRIVATE)
        // commit writes synchronously, so both entries exist before the overview counts them.
        file.edit().putInt("zoom", 3).putString("name", "Rex").commit()
        val overview = Robolectric.buildActivity(PreferencesOverviewActivity::class.java).setup().get()
        val files = overview.findViewById<RecyclerView>(R.id.rv_preferenceoverview_preferences)
        idleUntil { (files.adapter?.itemCount ?: 0) > 0 }
        // The overview labels a file with its entry count, so the two entries put above give
        // "petsettings (2)".
        files.rows().single { it.findViewById<TextView>(R.id.tv_preferencefilepreference_preferencename)?.text == "petsettings (2)" }.performClick()
        // The click only records an intent, so the details screen is built here from it.
        val details = Robolectric.buildActivity(PreferenceDetailsActivity::class.java, shadowOf(overview).nextStartedActivity).setup().get()
        val list = details.findViewById<RecyclerView>(R.id.rv_preferencedetails_preferences)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // name comes before zoom, the reverse of the order the entries were put in.
        assertEquals(listOf("name", "zoom"), list.rows().map { it.findViewById<TextView>(R.id.tv_preferencedetails_key).text.toString() })

        // "x7" does not parse as an Int, so the value is refused and the stored 3 stays.
        details.edit(list.row("zoom"), "x7")
        assertEquals(3, file.getInt("zoom", 0))
        // "42" parses to the Int 42; getInt reads it, which it could not do had it been stored as
        // a String.
        details.edit(list.row("zoom"), "42")
        assertEquals(42, file.getInt("zoom", 0))
        assertEquals("42", list.row("zoom").findViewById<TextView>(R.id.tv_preferencedetails_value).text.toString())

        // Delete asks for confirmation first; only the positive button removes the key.
        list.row("name").findViewById<View>(R.id.iv_preferencedetails_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(200) { false }
        assertFalse(file.contains("name"))
        assertEquals(listOf("zoom"), list.rows().map { it.findViewById<TextView>(R.id.tv_preferencedetails_key).text.toString() })
    }
}
