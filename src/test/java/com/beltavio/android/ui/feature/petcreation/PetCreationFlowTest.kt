package com.beltavio.android.ui.feature.petcreation

import android.app.Activity
import android.content.ContentValues
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.ui.R
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.material.views.MaterialLineUnit
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.petcreation.presenter.PetCreationFlowPresenter
import com.beltavio.android.ui.feature.petcreation.ui.activity.PetCreationFlowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The pet creation flow with no pets to pick from opens the details form; filled in and done, it
 * saves the pet through the flow presenter's repository and hands its id back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class PetCreationFlowTest {

    /** A host like the app's pet-creation-only screen: a new dog, no existing pets. */
    class Flow : PetCreationFlowActivity() {
        override fun providePresenter(view: PetCreationFlowView): PetCreationFlowPresenter =
            object : PetCreationFlowPresenter(view) {
                override fun getInitialBasicDetails() = PetCreationView.Details(type = PetData.Type.DOG)
                override fun getAvailablePets(): List<PetCreationView.PetSelection.Existing> = emptyList()
            }
    }

    /** A host like the app's tracker-assign screen: one pet without a tracker to pick from. */
    class PickFlow : PetCreationFlowActivity() {
        override fun providePresenter(view: PetCreationFlowView): PetCreationFlowPresenter =
            object : PetCreationFlowPresenter(view) {
                override fun getInitialBasicDetails() = PetCreationView.Details(type = PetData.Type.DOG)
                override fun getAvailablePets() = listOf(PetCreationView.PetSelection.Existing("Rex", 42L, null, "DOG"))
            }
    }

    private val db get() = SqlBriteDatabase.database

    private fun petNames() = db.query("SELECT name FROM pet_detail").use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
    }

    @Before
    fun ownerExists() {
        val user = db.insert("user", ContentValues().apply { put("email", "anna@example.com"); put("_remoteId", "u-1") })
        db.insert("user_setting", ContentValues().apply {
            put("parenttype", "user")
            put("parentid", user)
            put("distance_unit", "METRIC")
            put("weight_unit", "METRIC")
        })
    }

    private fun fillInAndPressDone(name: String, heightCm: String, weightKg: String): Flow {
        val activity = Robolectric.buildActivity(Flow::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<MaterialSingleLineEditText>(R.id.view_petcreationbasic_name).valueEditView.setText(name)
        activity.findViewById<MaterialLineUnit<*, *>>(R.id.view_petcreationother_height).valueEditView.setText(heightCm)
        activity.findViewById<MaterialLineUnit<*, *>>(R.id.view_petcreationother_weight).valueEditView.setText(weightKg)
        activity.findViewById<View>(R.id.btn_petcreation_done).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun filledInFormSavesThePetAndHandsItsIdBack() {
        val activity = fillInAndPressDone("Bello", "50", "12.5")

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val petId = result.resultIntent.getLongExtra(PetCreationFlowActivity.CHOSEN_PET_ID_KEY, -1)
        db.query("SELECT name, pet_type, height FROM pet_detail WHERE parentid = ?", petId.toString()).use {
            assertTrue(it.moveToFirst())
            assertEquals("Bello", it.getString(0))
            assertEquals(PetData.Type.DOG.symbol, it.getString(1))
            // the form takes centimetres, the pet keeps metres
            assertEquals(0.5, it.getDouble(2), 1e-9)
        }
        db.query("SELECT value FROM weight_activity_history WHERE parentid = ?", petId.toString()).use {
            assertTrue(it.moveToFirst())
            assertEquals(12500L, it.getLong(0))
        }
    }

    @Test
    fun missingNameIsRefusedWithItsMessageAndNothingIsSaved() {
        val before = petNames()
        val activity = fillInAndPressDone("  ", "50", "12.5")

        val name = activity.findViewById<MaterialSingleLineEditText>(R.id.view_petcreationbasic_name)
        assertEquals(activity.getString(R.string.petdetails_emptyname), name.valueTextInputLayout.error.toString())
        assertFalse(activity.isFinishing)
        assertEquals(before, petNames())
    }

    @Test
    fun pickingAnExistingPetHandsItsIdBackWithoutSaving() {
        val before = petNames()
        val activity = Robolectric.buildActivity(PickFlow::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pets = activity.findViewById<RecyclerView>(R.id.rv_petselection_pets)
        // the pet plus the trailing "new" entry
        assertEquals(2, pets.adapter!!.itemCount)
        pets.getChildAt(0).findViewById<View>(R.id.card_selection_content).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(42L, shadowOf(activity).resultIntent.getLongExtra(PetCreationFlowActivity.CHOSEN_PET_ID_KEY, -1))
        assertEquals(before, petNames())
    }
}
