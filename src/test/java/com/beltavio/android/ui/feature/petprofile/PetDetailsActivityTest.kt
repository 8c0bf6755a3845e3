package com.beltavio.android.ui.feature.petprofile

import android.content.ContentValues
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import com.beltavio.android.ui.feature.material.views.MaterialLineUnit
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.petprofile.data.PetDetailsRepository
import com.beltavio.android.ui.feature.petprofile.presenter.PetDetailsPresenter
import com.beltavio.android.ui.feature.petprofile.ui.activities.PetDetailsActivity
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Job 38: editing a pet's profile. The app's subclass (in gps) hands the screen its presenter as
 * below.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class PetDetailsActivityTest {

    class Screen : PetDetailsActivity() {
        @Suppress("UNCHECKED_CAST")
        override fun getLoginActivityClass() = AppStartActivity::class.java as Class<AppStartActivity>

        override fun providesPresenter(petId: Long, isReadOnly: Boolean) =
            PetDetailsPresenter(this, this, petId, isReadOnly, PetDetailsRepository(DatabaseService.getInstance()))
    }

    @Test
    fun nameAndHeightInCentimetresAreSavedWithTheHeightInMetres() {
        val db = SqlBriteDatabase.database
        val user = db.insert("user", ContentValues().apply { put("_remoteId", "u1") })
        db.insert("user_setting", ContentValues().apply {
            put("parentid", user)
            put("distance_unit", "METRIC")
        })
        val pet = db.insert("pet", ContentValues().apply { put("_remoteId", "p1") })
        db.insert("pet_detail", ContentValues().apply {
            put("parentid", pet)
            put("name", "Bello")
            put("pet_type", "DOG")
            put("height", 0.4)
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), Screen::class.java).putExtra(PetDetailsActivity.KEY_PET_ID, pet)
        val screen = Robolectric.buildActivity(Screen::class.java, intent).setup().get()

        @Suppress("UNCHECKED_CAST")
        val height = screen.findViewById<MaterialLineUnit<Double, *>>(R.id.view_petdetails_height)
        assertEquals("40.0", height.valueEditView.text.toString())
        screen.findViewById<MaterialSingleLineEditText>(R.id.view_petdetails_name).valueEditView.setText("Rex")
        height.valueEditView.setText("55")
        screen.findViewById<Toolbar>(R.id.tb_tractivecompactcollapsing).menu.performIdentifierAction(R.id.mi_petdetails_done, 0)
        idleUntil(200) { false }

        db.query("SELECT name, height, remote_needs_update FROM pet_detail").use {
            it.moveToFirst()
            assertEquals("Rex", it.getString(0))
            assertEquals(0.55, it.getDouble(1), 1e-9)
            assertEquals(1, it.getInt(2))
        }
    }
}
