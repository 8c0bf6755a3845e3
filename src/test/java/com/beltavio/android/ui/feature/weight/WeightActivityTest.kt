/*
 * openWeights logs in a new owner of one dog and opens the dog's weights screen in metric or
 * imperial units. It returns the pet's local id with the screen. Weights go through the edit
 * dialog opened from the add button, and are then checked against the pet's weight model in grams.
 * Two tests share the same backend, so each uses its own e-mail and hardware id.
 */
package com.beltavio.android.ui.feature.weight

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.weight.ui.activities.WeightActivity
import com.beltavio.android.ui.feature.weight.ui.dialogs.EditWeightDialog
import com.beltavio.android.ui.idleUntil
import com.beltavio.android.utils.time.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZoneId

/** A pet's weight history, adding a weight through its dialog. */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class WeightActivityTest {

    /** Logs in a new owner of a dog and opens the dog's weights; the stand-in backend is shared by the class's tests. */
    private fun openWeights(email: String, hwId: String, isMetric: Boolean): Pair<Long, WeightActivity> {
        // Each caller passes its own e-mail and hardware id, since the backend keeps accounts
        // across tests.
        backend.addAccount(email, "secret12", "Anna", "Berg")
        backend.addTracker(email, hwId, "TG4", "Rex", "DOG")
        startLoggedIn(email)
        // The owner has one tracker, so the first pet row is that dog.
        val pet = SqlBriteDatabase.database.query("SELECT _id FROM pet").use { it.moveToFirst(); it.getLong(0) }
        val intent = Intent(RuntimeEnvironment.getApplication(), WeightActivity::class.java)
            .putExtra(WeightActivity.INTENTEXTRA_PET_ID, pet).putExtra(WeightActivity.INTENTEXTRA_IS_METRIC, isMetric)
        return pet to Robolectric.buildActivity(WeightActivity::class.java, intent).setup().get()
    }

    @Test
    fun firstWeightIsStoredInGramsAndListedWhileZeroIsRefused() {
        val (pet, screen) = openWeights("anna@example.com", "ABC1234", isMetric = true)
        val list = screen.findViewById<RecyclerView>(R.id.rv_weightactivity_weights)

        // Opens a new dialog, enters the weight, triggers done and waits the whole limit. It
        // returns the dialog, which may still be open if the entry was refused.
        fun enter(weight: String): EditWeightDialog {
            screen.findViewById<View>(R.id.fab_activityweigth_addweight).performClick()
            idleUntil { screen.supportFragmentManager.findFragmentByTag("edit_weight_dialog")?.view != null }
            val dialog = screen.supportFragmentManager.findFragmentByTag("edit_weight_dialog") as EditWeightDialog
            dialog.mWeightView.editText.setText(weight)
            dialog.mToolbar.menu.performIdentifierAction(R.id.mi_editweight_done, 0)
            idleUntil(200) { false }
            return dialog
        }

        val refused = enter("0")
        // The snackbar is found through the dialog view's root.
        assertEquals(screen.getString(R.string.error_positivenumber),
            refused.requireView().rootView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // The refused zero leaves the pet with no weight model at all.
        assertNull(DatabaseService.getInstance().weightDbService.getWeightModelForPet(pet))
        // Dismissing removes the dialog with that tag, so the next lookup finds the new one.
        refused.dismiss()

        enter("12.5")
        // 12.5 kg is stored as 12500 g.
        assertEquals(12500L, DatabaseService.getInstance().weightDbService.getWeightModelForPet(pet).currentWeight)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // a date header and the weight
        assertEquals(2, list.adapter?.itemCount)
        // With one entry, the empty view is hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rv_weightactivity_emptyview).visibility)
        // the list's "This week" takes a week spanning New Year whole: 30 December 2024 lies in the week of 2 January 2025
        fun millis(day: LocalDate) = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        assertTrue(DateUtils.isCurrentWeek(millis(LocalDate.of(2025, 1, 2)), millis(LocalDate.of(2024, 12, 30))))
        // 2 January 2024 and 30 December 2024 both fall in an ISO week numbered 1, but a year
        // apart, so this call must return false.
        assertFalse(DateUtils.isCurrentWeek(millis(LocalDate.of(2024, 1, 2)), millis(LocalDate.of(2024, 12, 30))))
    }

    @Test
    fun savingAnEntryUnchangedInPoundsKeepsItsGrams() {
        // A second owner in pounds.
        val (pet, screen) = openWeights("ben@example.com", "ABC1235", isMetric = false)
        val list = screen.findViewById<RecyclerView>(R.id.rv_weightactivity_weights)

        // With null, the dialog's text is left as it is, so the entry is saved unchanged.
        fun save(weight: String?) {
            idleUntil { screen.supportFragmentManager.findFragmentByTag("edit_weight_dialog")?.view != null }
            val dialog = screen.supportFragmentManager.findFragmentByTag("edit_weight_dialog") as EditWeightDialog
            weight?.let { dialog.mWeightView.editText.setText(it) }
            dialog.mToolbar.menu.performIdentifierAction(R.id.mi_editweight_done, 0)
            // Waits until the dialog is gone, which also means the save has run.
            idleUntil { screen.supportFragmentManager.findFragmentByTag("edit_weight_dialog") == null }
        }

        screen.findViewById<View>(R.id.fab_activityweigth_addweight).performClick()
        save("26")
        // 26 lb at 453.59237 g per pound is about 11793.4 g, stored as 11793.
        assertEquals(11793L, DatabaseService.getInstance().weightDbService.getWeightModelForPet(pet).currentWeight)
        // the entry is shown again as 25.999 lb, which is 11792.96 g
        idleUntil { list.findViewHolderForAdapterPosition(1) != null }
        // Tapping the entry's image reopens it in the edit dialog.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.rv_weightfragment_image).performClick()
        save(null)
        // Saving without a change must keep 11793 g and not store the grams converted back from
        // the shown pounds.
        assertEquals(11793L, DatabaseService.getInstance().weightDbService.getWeightModelForPet(pet).currentWeight)
    }
}
