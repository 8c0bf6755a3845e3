package com.beltavio.android.gps.features.petcreation

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.util.app.modules.BreedDownloadModule
import com.beltavio.android.ui.feature.breedselection.view.view.BreedSelectionDialog
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.material.views.MaterialLineLink
import com.beltavio.android.ui.feature.material.views.MaterialLineSpinner
import com.google.gson.JsonParser
import androidx.fragment.app.FragmentActivity
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.AppRun
import com.beltavio.android.gps.features.AppRun.count
import com.beltavio.android.gps.features.AppRun.synced
import com.beltavio.android.gps.features.Backend
import com.beltavio.android.gps.features.trackerlink.TrackerLinkRun
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.feature.material.views.MaterialLineUnit
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/**
 * A new pet made from the pets and trackers list in GpsPetCreationOnlyActivity, its breed
 * picked in BreedSelectionDialog from the breed list the app downloaded from the stand-in; a form
 * without a name is refused. (Picking an existing pet for a tracker, GpsPetCreationActivity, is in
 * TrackerLinkTest.)
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class PetCreationTest {

    companion object {
        /** The stand-in's dog breeds, there before the app starts and downloads them. */
        @BeforeClass @JvmStatic
        fun breedsOnTheServer() {
            Backend.call("PUT", "_admin/breeds/DOG", JsonParser.parseString(
                """{"9001": {"name": "Harbour Spaniel", "alternatives": ["Quay dog"], "localizations": {}},
                    "12": {"name": "Beagle", "alternatives": [], "localizations": {}}}""").asJsonObject)
        }
    }

    /** The user opens the form for a new pet from the pets and trackers list of [email], whose tracker [hwId] carries the pet [petName]. */
    private fun openNewPetForm(email: String, hwId: String, petName: String): FragmentActivity {
        Backend.account(email)
        Backend.tracker(email, hwId, petName)
        val links = TrackerLinkRun.open(email) { count("SELECT COUNT(*) FROM pet") == 1 }
        TrackerLinkRun.tapCardOfRow(links, links.getString(R.string.trackerlink_createpet), R.id.card_trackerlink_pet)
        return AppRun.openNext() as FragmentActivity
    }

    /** The user taps the form's breed row; answers the breed selection, its list laid out. */
    private fun openBreedSelection(form: FragmentActivity): BreedSelectionDialog {
        form.findViewById<MaterialLineLink>(R.id.view_petcreationbasic_breed).valueEditView.performClick()
        AppRun.idle()
        val breeds = form.supportFragmentManager.findFragmentByTag("breed_selection") as BreedSelectionDialog
        val list = breeds.requireView().findViewById<RecyclerView>(R.id.rv_breedselection_breeds)
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return breeds
    }

    private fun BreedSelectionDialog.breedNames(): List<String> {
        val list = requireView().findViewById<RecyclerView>(R.id.rv_breedselection_breeds)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_listitem_breed_name).text.toString() }
    }

    @Test
    fun aNewPetIsRefusedWithoutANameThenSavedWithItsBreedAndUploaded() {
        val form = openNewPetForm("pia@example.com", "TGPIA001", "Luna")
        assertTrue(form is GpsPetCreationOnlyActivity)

        val name = form.findViewById<MaterialSingleLineEditText>(R.id.view_petcreationbasic_name)
        form.findViewById<View>(R.id.btn_petcreation_done).performClick()
        AppRun.idle()
        assertEquals(form.getString(R.string.petdetails_emptyname), name.valueTextInputLayout.error.toString())
        assertFalse(form.isFinishing)

        name.valueEditView.setText("Bello")
        // the breed, from the list the app downloaded when it started
        synced { BreedDownloadModule.DOG_BREED_FILENAME in form.fileList() }
        val breeds = openBreedSelection(form)
        assertEquals(listOf("Beagle", "Harbour Spaniel"), breeds.breedNames())
        val list = breeds.requireView().findViewById<RecyclerView>(R.id.rv_breedselection_breeds)
        list.getChildAt(1).performClick()
        breeds.requireView().findViewById<Toolbar>(R.id.tb_breedselection).menu.performIdentifierAction(R.id.action_selectbreed_confirm, 0)
        AppRun.idle()
        assertTrue("Harbour Spaniel" in AppRun.texts(form))
        form.findViewById<MaterialLineUnit<*, *>>(R.id.view_petcreationother_height).valueEditView.setText("50")
        form.findViewById<MaterialLineUnit<*, *>>(R.id.view_petcreationother_weight).valueEditView.setText("12.5")
        awaitSync()
        form.findViewById<View>(R.id.btn_petcreation_done).performClick()

        assertTrue(form.isFinishing)
        synced { count("SELECT COUNT(*) FROM pet_detail WHERE name = 'Bello' AND _remoteId IS NOT NULL") == 1 }
        val detailId = SqlBriteDatabase.database.query("SELECT _remoteId FROM pet_detail WHERE name = 'Bello'").use { it.moveToFirst(); it.getString(0) }
        val onServer = Backend.get("pia@example.com", "pet_detail", detailId)
        assertEquals("Bello", onServer["name"].asString)
        // the form takes centimetres, the pet keeps metres
        assertEquals(0.5, onServer["height"].asDouble, 1e-9)
        assertTrue(onServer["breed_ids"].toString(), "9001" in onServer["breed_ids"].toString())
    }

    /** The stand-in has no cat breeds, so a cat's breed is picked from the app's own cat breeds. */
    @Test
    fun aCatIsOfferedTheBundledCatBreedsWhenNoneWereDownloaded() {
        val form = openNewPetForm("cia@example.com", "TGCIA001", "Mia")
        assertFalse(BreedDownloadModule.CAT_BREED_FILENAME in form.fileList())

        form.findViewById<MaterialLineSpinner>(R.id.view_petcreationbasic_type).valueEditView.performClick()
        shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(PetData.Type.CAT.ordinal)
        assertEquals(listOf("Domestic shorthair", "Maine Coon"), openBreedSelection(form).breedNames())
    }

    /** In a comma locale, a height the form shows again after a rotation is saved as the user edits it. */
    @Test
    fun aHeightShownAgainAfterARotationIsSavedAsEditedInACommaLocale() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            Backend.account("pit@example.com")
            Backend.tracker("pit@example.com", "TGPIT001", "Lio")
            val links = TrackerLinkRun.open("pit@example.com") { count("SELECT COUNT(*) FROM pet") == 1 }
            TrackerLinkRun.tapCardOfRow(links, links.getString(R.string.trackerlink_createpet), R.id.card_trackerlink_pet)
            AppRun.idle()
            val screen = Robolectric.buildActivity(GpsPetCreationOnlyActivity::class.java, shadowOf(AppRun.app).nextStartedActivity).setup()
            screen.get().findViewById<MaterialSingleLineEditText>(R.id.view_petcreationbasic_name).valueEditView.setText("Nala")
            screen.get().findViewById<MaterialLineUnit<*, *>>(R.id.view_petcreationother_height).valueEditView.setText("50")
            screen.recreate()
            val form = screen.get()
            // the user changes the shown 50 cm to 55 and keeps the decimals
            form.findViewById<MaterialLineUnit<*, *>>(R.id.view_petcreationother_height).valueEditView.text!!.replace(0, 2, "55")
            form.findViewById<View>(R.id.btn_petcreation_done).performClick()
            assertTrue(form.isFinishing)
            synced { count("SELECT COUNT(*) FROM pet_detail WHERE name = 'Nala' AND _remoteId IS NOT NULL") == 1 }
            val detailId = SqlBriteDatabase.database.query("SELECT _remoteId FROM pet_detail WHERE name = 'Nala'").use { it.moveToFirst(); it.getString(0) }
            assertEquals(0.55, Backend.get("pit@example.com", "pet_detail", detailId)["height"].asDouble, 1e-9)
        } finally {
            Locale.setDefault(locale)
        }
    }
}
