/*
 * Drives the database browser end to end against a local backend. The test seeds an account with
 * two trackers, logs in and builds MiradaActivity, then lays the overview list out by hand so its
 * rows exist. A table row opens a grid, where tapping a cell selects a row and the toolbar's
 * delete item, confirmed in an AlertDialog, removes it; each delete is checked with a direct query
 * on SqlBriteDatabase. Back returns to the overview, and a tracker row tapped twice opens an entry
 * view whose edit dialog writes a new hw_id that the property list must then show.
 */
package com.beltavio.android.mirada

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.gridlayout.widget.GridLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.mirada.ui.activity.MiradaActivity
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The database browser: tables with records, a table's rows, deleting a chosen row, and editing an entry's value. */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class MiradaActivityTest {

    @Test
    fun listsFilledTablesOpensOneDeletesTheChosenRowAndShowsAnEditedValue() {
        // Two trackers under one account are what the later check of two records in pet_detail
        // expects.
        backend.addAccount("anna@example.com", "secret12", "Anna", "Berg")
        backend.addTracker("anna@example.com", "ABC1001", "TG4", "Bello", "DOG")
        backend.addTracker("anna@example.com", "ABC1002", "TG4", "Rex", "DOG")
        startLoggedIn("anna@example.com")
        // Taken once, so later checks read the rows straight from the database rather than through
        // the screen.
        val db = SqlBriteDatabase.database
        val screen = Robolectric.buildActivity(MiradaActivity::class.java).setup().get()
        idleUntil { screen.findViewById<RecyclerView>(R.id.rv_overview_tables) != null }
        val tables = screen.findViewById<RecyclerView>(R.id.rv_overview_tables)
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its row views;
        // without it childCount is zero and no row is found.
        tables.measure(1080, 1920)
        tables.layout(0, 0, 1080, 1920)
        // Only rows that fit in the laid-out height become children, so a table further down the
        // list would not be found here.
        val rows = (0 until tables.childCount).map { tables.getChildAt(it) }
        // only tables with records are listed
        val detailRow = rows.first { it.findViewById<TextView>(R.id.tv_overview_table).text == "pet_detail" }
        // The count comes from the two seeded trackers.
        assertEquals("2 Records", detailRow.findViewById<TextView>(R.id.tv_overview_records).text.toString())
        // Zero matching rows: nothing seeded fills this table, so it must be left out.
        assertEquals(0, rows.count { it.findViewById<TextView>(R.id.tv_overview_table).text == "weight_activity_history" })

        // The click goes to the row's root view, and the table toolbar appearing marks the table
        // view as shown.
        detailRow.findViewById<View>(R.id.rl_overview_root).performClick()
        idleUntil { screen.findViewById<Toolbar>(R.id.tb_table) != null }
        // The GridLayout is the scroll view's first child and holds its cells row by row, with row
        // 0 holding the column heads. Index columnCount is therefore the first cell of row 1: with
        // 3 columns, child 3.
        val grid = screen.findViewById<View>(R.id.hsv_table_data).let { it as android.view.ViewGroup }.getChildAt(0) as GridLayout
        val firstCellOfRow1 = grid.getChildAt(grid.columnCount)
        firstCellOfRow1.performClick()
        // The delete is run through the toolbar menu by its item id, as a tap on that item would,
        // and it asks for confirmation first.
        screen.findViewById<Toolbar>(R.id.tb_table).menu.performIdentifierAction(R.id.mi_table_delete, 0)
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The condition is never true, so this just runs the main looper for 200 ms, giving the
        // delete time to reach the database before the query.
        idleUntil(200) { false }

        // use closes the cursor. One row left shows that exactly one of the two rows was deleted.
        db.query("SELECT name FROM pet_detail").use {
            assertEquals(1, it.count)
        }

        // the row left moved up into row 1: choosing and deleting it deletes it
        grid.getChildAt(grid.columnCount).performClick()
        screen.findViewById<Toolbar>(R.id.tb_table).menu.performIdentifierAction(R.id.mi_table_delete, 0)
        // The wait is on isShowing, because the first delete's AlertDialog is still the latest
        // dialog and a type check would pass at once.
        idleUntil { ShadowDialog.getLatestDialog().isShowing }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil(200) { false }

        // Zero rows: the second delete took the remaining record, which also shows the grid was
        // refreshed after the first one.
        db.query("SELECT name FROM pet_detail").use {
            assertEquals(0, it.count)
        }

        // a row of another table chosen and tapped again opens its entry; a value edited there
        // shows in the entry's list
        screen.onBackPressed()
        // Waiting for a nonzero item count, not only for the view, makes sure the rebuilt overview
        // has bound its rows before layout.
        idleUntil { (screen.findViewById<RecyclerView>(R.id.rv_overview_tables)?.adapter?.itemCount ?: 0) > 0 }
        val overview = screen.findViewById<RecyclerView>(R.id.rv_overview_tables)
        overview.measure(1080, 1920)
        overview.layout(0, 0, 1080, 1920)
        (0 until overview.childCount).map { overview.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_overview_table).text == "tracker" }
            .findViewById<View>(R.id.rl_overview_root).performClick()
        idleUntil { screen.findViewById<View>(R.id.hsv_table_data)?.let { (it as android.view.ViewGroup).childCount > 0 } == true }
        val trackers = screen.findViewById<View>(R.id.hsv_table_data).let { it as android.view.ViewGroup }.getChildAt(0) as GridLayout
        // Two taps on the same cell: the first selects the row and the second opens its entry.
        trackers.getChildAt(trackers.columnCount).performClick()
        trackers.getChildAt(trackers.columnCount).performClick()
        idleUntil { screen.findViewById<RecyclerView>(R.id.rv_entryview_properties) != null }
        val properties = screen.findViewById<RecyclerView>(R.id.rv_entryview_properties)
        // This is a lambda, not a value, because the list is rebound after the edit and has to be
        // measured and searched again on each call. The EXACTLY height of 8000 keeps every
        // property laid out so hw_id is found; in each row, child 0 is the name and child 1 the
        // value.
        val hwId = {
            properties.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
            properties.layout(0, 0, 1080, 8000)
            (0 until properties.childCount).mapNotNull { properties.getChildAt(it) as? LinearLayout }
                .first { (it.getChildAt(0) as TextView).text == "hw_id" }
        }
        // Waits until the value has loaded, that is, until it starts with the prefix both seeded
        // ids share.
        idleUntil { (hwId().getChildAt(1) as TextView).text.startsWith("ABC100") }
        hwId().performClick()
        // Tapping the row opens an AlertDialog holding an EditText; its text is set only once the
        // field is shown.
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<EditText>(R.id.et_editfield_value)?.isShown == true }
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        edit.findViewById<EditText>(R.id.et_editfield_value)!!.setText("ABC1009")
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The list updates only after the dialog saves, so the assertion waits for the new text
        // first.
        idleUntil { (hwId().getChildAt(1) as TextView).text.toString() == "ABC1009" }
        assertEquals("ABC1009", (hwId().getChildAt(1) as TextView).text.toString())
    }
}
