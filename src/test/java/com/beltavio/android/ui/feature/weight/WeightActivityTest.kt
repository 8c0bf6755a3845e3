package com.beltavio.android.ui.feature.weight

import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.weight.ui.activities.WeightActivity
import com.beltavio.android.ui.feature.weight.ui.dialogs.EditWeightDialog
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 39: a pet's weight history, adding a weight through its dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class WeightActivityTest {

    @Test
    fun firstWeightIsStoredInGramsAndListedWhileZeroIsRefused() {
        val pet = SqlBriteDatabase.database.insert("pet", ContentValues().apply { put("_remoteId", "p1") })
        val intent = Intent(RuntimeEnvironment.getApplication(), WeightActivity::class.java)
            .putExtra(WeightActivity.INTENTEXTRA_PET_ID, pet)
        val screen = Robolectric.buildActivity(WeightActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_weightactivity_weights)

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
        assertEquals(screen.getString(R.string.error_positivenumber),
            refused.requireView().rootView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertNull(DatabaseService.getInstance().weightDbService.getWeightModelForPet(pet))
        refused.dismiss()

        enter("12.5")
        assertEquals(12500L, DatabaseService.getInstance().weightDbService.getWeightModelForPet(pet).currentWeight)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // a date header and the weight
        assertEquals(2, list.adapter?.itemCount)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rv_weightactivity_emptyview).visibility)
    }
}
