/*
 * Drives the pets-and-trackers screen the way a user does and checks the result both in the app's
 * local database and on the backend. TrackerLinkRun.open logs in, waits for a first sync condition
 * and reaches the screen through the profile tab. Each test then follows the same order:
 * tapCardOfRow opens a row's bottom sheet, pickOption taps an option, and confirm accepts the
 * dialog that follows. The checks use count on local tables, petTrackerOnServer or Backend.get on
 * the server, and texts on the screen. Because the app syncs asynchronously, later-arriving state
 * is waited for with synced rather than asserted at once.
 */
package com.beltavio.android.gps.features.trackerlink

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.AppRun
import com.beltavio.android.gps.features.AppRun.count
import com.beltavio.android.gps.features.AppRun.synced
import com.beltavio.android.gps.features.AppRun.texts
import com.beltavio.android.gps.features.Backend
import com.beltavio.android.gps.features.petcreation.GpsPetCreationActivity
import com.beltavio.android.gps.features.trackerlink.view.ui.activities.TrackerLinkActivity
import com.beltavio.android.gps.features.trackerselection.view.ui.activities.TrackerSelectionActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Pets and trackers (with the pick of an existing pet) from the profile tab: a pet
 * unlinked from its tracker and linked again through GpsPetCreationActivity, a share I received
 * ended, a pet deleted, a pet's tracker replaced through TrackerSelectionActivity, the demo ended.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class TrackerLinkTest {

    /** Picks the option of the bottom sheet with this text. */
    private fun pickOption(text: String) {
        // The cast fails unless the newest dialog is the bottom sheet, so this must run after a
        // card tap and before anything opens another dialog.
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // Only children the RecyclerView has laid out are searched, and first throws if no
        // option's texts contain the given text.
        val options = sheet.findViewById<RecyclerView>(R.id.rv_bottomoptions_options)!!
        (0 until options.childCount).map(options::getChildAt).first { text in texts(it) }
            .findViewById<View>(R.id.ll_bottomoptions_main).performClick()
        // Runs what the click started before the caller reads the screen or the next dialog.
        AppRun.idle()
    }

    /**
     * Presses the positive button of the newest dialog, which must be an AlertDialog, so it
     * belongs right after pickOption has opened the confirmation.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.idle()
    }

    /** The tracker the pet wears on the server, as its owner's app reads it. */
    private fun petTrackerOnServer(email: String, petName: String): String? {
        // Maps the pet's name to its server id through pet_detail. With no such pet, getString
        // fails on an empty cursor, and with two pets of that name the first row wins.
        val remoteId = SqlBriteDatabase.database.query(
            "SELECT pet._remoteId FROM pet INNER JOIN pet_detail ON pet_detail.parentid = pet._id WHERE pet_detail.name = ?", petName
        ).use { it.moveToFirst(); it.getString(0) }
        // Gives null both when device_id is missing and when it is JSON null, so callers can test
        // isNullOrEmpty for "no tracker".
        return Backend.get(email, "pet", remoteId)["device_id"]?.takeUnless { it.isJsonNull }?.asString
    }

    /**
     * Unlinks the tracker from its pet, then links the same pet back by picking it from the
     * tracker's row.
     */
    @Test
    fun aPetUnlinkedFromItsTrackerIsLinkedAgainByPickingItForTheTracker() {
        Backend.account("tom@example.com")
        Backend.tracker("tom@example.com", "TGTOM001", "Toby")
        // Waits until the local pet row carries the tracker id and has its tracker column filled,
        // so the row shows both cards.
        val screen = TrackerLinkRun.open("tom@example.com") { count("SELECT COUNT(*) FROM pet WHERE device_id = 'TGTOM001' AND tracker IS NOT NULL") == 1 }

        TrackerLinkRun.tapCardOfRow(screen, "TGTOM001", R.id.card_trackerlink_tracker)
        pickOption(screen.getString(R.string.trackerlink_unassigntracker, "TGTOM001"))
        confirm()
        // Waits until the server no longer names a tracker for Toby; only then is the local
        // pet-to-tracker link expected to be gone.
        synced { petTrackerOnServer("tom@example.com", "Toby").isNullOrEmpty() }
        assertEquals(0, count("SELECT COUNT(*) FROM pet WHERE device_id = 'TGTOM001'"))

        // the tracker's row now offers a pet: the unassigned Toby is picked for it
        TrackerLinkRun.tapCardOfRow(screen, "TGTOM001", R.id.card_trackerlink_pet)
        // The pet card of a tracker without a pet starts the pet picker as the next activity.
        val pick = AppRun.openNext()
        assertTrue(pick is GpsPetCreationActivity)
        val pets = pick.findViewById<RecyclerView>(R.id.rv_petselection_pets)
        (0 until pets.childCount).map(pets::getChildAt).first { "Toby" in texts(it) }
            .findViewById<View>(R.id.card_selection_content).performClick()

        // Picking a pet ends the picker at once, while the server update and the row refresh are
        // waited for afterwards.
        assertTrue(pick.isFinishing)
        synced { petTrackerOnServer("tom@example.com", "Toby") == "TGTOM001" }
        synced { "Toby" in texts(screen) }
    }

    /**
     * The received share is ended from the receiver's side.
     */
    @Test
    fun aShareIReceivedIsEnded() {
        Backend.account("tess@example.com")
        Backend.tracker("tess@example.com", "TGTESS01", "Tessa")
        Backend.account("bob.tess@example.com", "Bob")
        // Bob owns TGBOB005 and shares it with Tess, and Backend.share returns the share id used
        // for the accept call and the final check.
        val shareId = Backend.share("bob.tess@example.com", Backend.tracker("bob.tess@example.com", "TGBOB005", "Rex"), "tess@example.com")
        Backend.call("POST", "v3/share/$shareId/accept", token = Backend.token("tess@example.com"))
        // Waits until the accepted share has brought Bob's tracker into Tess's local tracker
        // table.
        val screen = TrackerLinkRun.open("tess@example.com") { count("SELECT COUNT(*) FROM tracker WHERE hw_id = 'TGBOB005'") == 1 }

        TrackerLinkRun.tapCardOfRow(screen, "TGBOB005", R.id.card_trackerlink_tracker)
        pickOption(screen.getString(R.string.trackerdetails_removeshare))
        confirm()

        synced { count("SELECT COUNT(*) FROM tracker WHERE hw_id = 'TGBOB005'") == 0 }
        // The share is read back as its owner, Bob, and after removal it is expected to be
        // INACTIVE rather than gone.
        assertEquals("INACTIVE", Backend.get("bob.tess@example.com", "share", shareId)["status"].asString)
        synced { "TGBOB005" !in texts(screen) }
    }

    /**
     * Deleting a pet removes it locally and on the server but keeps its tracker.
     */
    @Test
    fun aPetIsDeletedFromItsOptions() {
        Backend.account("dina@example.com")
        Backend.tracker("dina@example.com", "TGDIN001", "Dusty")
        val screen = TrackerLinkRun.open("dina@example.com") { count("SELECT COUNT(*) FROM pet WHERE device_id = 'TGDIN001'") == 1 }
        // An unfiltered query is enough here because this account has only Dusty.
        val petId = SqlBriteDatabase.database.query("SELECT _remoteId FROM pet").use { it.moveToFirst(); it.getString(0) }

        TrackerLinkRun.tapCardOfRow(screen, "TGDIN001", R.id.card_trackerlink_pet)
        pickOption(screen.getString(R.string.trackerlink_delete, "Dusty"))
        confirm()

        assertEquals(0, count("SELECT COUNT(*) FROM pet"))
        // Backend.get throws for a missing pet; runCatching turns a 404 message into true, so
        // synced keeps checking until the server has dropped the pet.
        synced { runCatching { Backend.get("dina@example.com", "pet", petId) }.exceptionOrNull()?.message?.contains("answered 404") == true }
        synced { "Dusty" !in texts(screen) }
        // the tracker stays, without a pet
        assertEquals(1, count("SELECT COUNT(*) FROM tracker WHERE hw_id = 'TGDIN001'"))
    }

    /**
     * The pet's tracker is swapped for a second tracker of the same account that has no pet.
     */
    @Test
    fun aPetsTrackerIsReplacedByAnotherOfMine() {
        Backend.account("rita@example.com")
        Backend.tracker("rita@example.com", "TGRIT001", "Rocky")
        // No pet name is given, so TGRIT002 is a tracker with no pet.
        Backend.tracker("rita@example.com", "TGRIT002")
        // The LIKE pattern matches both trackers, so the screen opens only after both have synced.
        val screen = TrackerLinkRun.open("rita@example.com") { count("SELECT COUNT(*) FROM tracker WHERE hw_id LIKE 'TGRIT%'") == 2 }

        TrackerLinkRun.tapCardOfRow(screen, "TGRIT001", R.id.card_trackerlink_tracker)
        pickOption(screen.getString(R.string.trackerlink_replacetracker))
        val selection = AppRun.openNext()
        assertTrue(selection is TrackerSelectionActivity)
        val trackers = selection.findViewById<RecyclerView>(R.id.rv_trackerselection_trackers)
        // The selection list is filled after the activity starts, so the looper runs before its
        // children are read.
        AppRun.idle()
        // the tracker without a pet is offered, the pet's own is not
        assertTrue("TGRIT001" !in texts(trackers))
        (0 until trackers.childCount).map(trackers::getChildAt).first { "TGRIT002" in texts(it) }
            .findViewById<View>(R.id.card_selection_content).performClick()

        assertTrue(selection.isFinishing)
        synced { petTrackerOnServer("rita@example.com", "Rocky") == "TGRIT002" }
        assertEquals(1, count("SELECT COUNT(*) FROM pet WHERE device_id = 'TGRIT002'"))
    }

    /**
     * Starting a demo adds a demo share and tracker, and ending it from the screen removes them
     * and closes the screen.
     */
    @Test
    fun theDemoIsEnded() {
        Backend.account("dave@example.com")
        Backend.tracker("dave@example.com", "TGDAV001", "Duke")
        // Starts the demo on the backend at the given coordinates.
        Backend.call("POST", "v3/demo/start", Backend.json("latitude" to 48.2, "longitude" to 16.37), Backend.token("dave@example.com"))
        // Waits until the demo shows up locally as an active share with demo = 1.
        val screen = TrackerLinkRun.open("dave@example.com") { count("SELECT COUNT(*) FROM share WHERE demo = 1 AND status = 'ACTIVE'") == 1 }
        // The demo tracker's id is not chosen by the test, so it is read from the synced share
        // row, along with the share's server id on the next line.
        val demoHwId = SqlBriteDatabase.database.query("SELECT tracker_id FROM share WHERE demo = 1").use { it.moveToFirst(); it.getString(0) }
        val shareId = SqlBriteDatabase.database.query("SELECT _remoteId FROM share WHERE demo = 1").use { it.moveToFirst(); it.getString(0) }

        TrackerLinkRun.tapCardOfRow(screen, demoHwId, R.id.card_trackerlink_tracker)
        pickOption(screen.getString(R.string.trackerlink_stopdemomode))
        confirm()

        // Ending the demo closes the pets-and-trackers screen itself.
        synced { screen.isFinishing }
        assertEquals(0, count("SELECT COUNT(*) FROM tracker WHERE hw_id = ?", demoHwId))
        assertEquals("INACTIVE", Backend.get("dave@example.com", "share", shareId)["status"].asString)
        // The account's own tracker is untouched by ending the demo.
        assertEquals(1, count("SELECT COUNT(*) FROM tracker WHERE hw_id = 'TGDAV001'"))
    }
}

/** The pets and trackers screen as the user reaches it: logged in, the profile tab, its row. */
object TrackerLinkRun {
    /**
     * Location permission is denied unless grantLocation is true. The caller's condition decides
     * when the first sync has brought enough data to open the screen.
     */
    fun open(email: String, grantLocation: Boolean = false, synced: () -> Boolean): Activity {
        val main = AppRun.start(email)
        AppRun.answerPermissions(main, grantLocation)
        // Passes the caller's condition to AppRun's synced before any navigation, so the screen
        // opens on synced data.
        synced(condition = synced)
        AppRun.openTab(main, R.id.view_bottombar_profile)
        main.findViewById<View>(R.id.rl_profile_trackerlink).performClick()
        // The profile row must start TrackerLinkActivity here, and the returned activity is the
        // one the tests tap on.
        return AppRun.openNext().also {
            assertTrue(it is TrackerLinkActivity)
            // the syncs started so far have ended (one asked for while another runs is dropped)
            awaitSync()
        }
    }

    /** Taps the card (tracker or pet side) of the link row that names the tracker. */
    fun tapCardOfRow(screen: Activity, hwId: String, cardId: Int) {
        // Rows are matched by the tracker's hardware id anywhere in their texts, and only rows
        // currently laid out are searched.
        val rows = screen.findViewById<RecyclerView>(R.id.rv_trackerlink_links)
        // Waits for the row to appear, since a sync can still be changing the list.
        synced { (0 until rows.childCount).any { hwId in texts(rows.getChildAt(it)) } }
        val row = (0 until rows.childCount).map(rows::getChildAt).first { hwId in texts(it) }
        // cardId chooses the side of the row: card_trackerlink_tracker or card_trackerlink_pet.
        row.findViewById<View>(cardId).performClick()
        AppRun.idle()
    }
}
