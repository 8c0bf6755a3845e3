package com.beltavio.android.ui.feature.petprofile

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.features.petdetails.GpsPetDetailsActivity
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.material.views.MaterialLineUnit
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.petprofile.ui.activities.PetDetailsActivity
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Editing the profile of a pet from the stand-in, in the app's pet details screen; the
 * change is stored and synced.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class PetDetailsActivityTest {

    /**
     * Logs in an owner with one tracker, opens that pet's details screen, changes the name and the
     * height, and saves. It then checks that the height is stored in metres, both values are
     * stored, and the name reaches the server after a sync.
     */
    @Test
    fun nameAndHeightInCentimetresAreSavedWithTheHeightInMetresAndSynced() {
        backend.addAccount("anna@example.com", "secret12", "Anna", "Berg")
        backend.addTracker("anna@example.com", "ABC1234", "TG4", "Bello", "DOG")
        startLoggedIn("anna@example.com")
        val db = SqlBriteDatabase.database
        // The account has one tracker, so the first pet row is the pet to edit.
        val pet = db.query("SELECT _id FROM pet").use { it.moveToFirst(); it.getLong(0) }
        // Stores the height in metres straight in the database: 0.4 m must appear as 40.0 on the
        // screen.
        db.execute("UPDATE pet_detail SET height = 0.4")
        val intent = Intent(RuntimeEnvironment.getApplication(), GpsPetDetailsActivity::class.java).putExtra(PetDetailsActivity.KEY_PET_ID, pet)
        val screen = Robolectric.buildActivity(GpsPetDetailsActivity::class.java, intent).setup().get()

        // The cast to the generic view type cannot be checked at runtime.
        @Suppress("UNCHECKED_CAST")
        val height = screen.findViewById<MaterialLineUnit<Double, *>>(R.id.view_petdetails_height)
        assertEquals("40.0", height.valueEditView.text.toString())
        screen.findViewById<MaterialSingleLineEditText>(R.id.view_petdetails_name).valueEditView.setText("Rex")
        // 55 cm, which should be stored as 0.55 m.
        height.valueEditView.setText("55")
        // Done is a toolbar menu item, so it is triggered by its id and not by a view click.
        screen.findViewById<Toolbar>(R.id.tb_tractivecompactcollapsing).menu.performIdentifierAction(R.id.mi_petdetails_done, 0)
        // The condition never holds, so the loop runs for its whole limit and lets the save finish
        // before the database is read.
        idleUntil(200) { false }

        // _remoteId is the key for fetching the same object from the server.
        val remoteId = db.query("SELECT name, height, _remoteId FROM pet_detail").use {
            it.moveToFirst()
            assertEquals("Rex", it.getString(0))
            assertEquals(0.55, it.getDouble(1), 1e-9)
            it.getString(2)
        }
        // The server only has the change after a sync has completed.
        awaitSync()
        val onServer = BeltavioRetrofit.getInstance().objectApi.getObjectOfType("pet_detail", remoteId).blockingGet()
        assertEquals("Rex", onServer.getString("name"))
    }
}
