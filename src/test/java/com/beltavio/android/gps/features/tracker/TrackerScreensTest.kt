/*
 * Drives the screens that the tracker tab's rows open, each test starting from openTrackerTab with
 * its own e-mail and hardware id so accounts and trackers on the stub server never clash. Share
 * tests go through openSharing, which gives the tracker a premium subscription before login, then
 * act in ShareActivity and check the server's outbox and share objects through related and callAs.
 * The survey test reads the backend's event log, the self-test tests shorten their checks through
 * remote config, and the firmware test flashes a simulated nearby tracker from TrackerDevice,
 * which trackersLeave clears after every test. Recycler views are measured and laid out by hand
 * before their children are read.
 */
package com.beltavio.android.gps.features.tracker

import android.Manifest
import android.content.DialogInterface
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.features.devicetest.view.DeviceTestActivity
import com.beltavio.android.gps.features.firmwareupdate.update.data.TrackerFirmware
import com.beltavio.android.gps.features.firmwareupdate.user.view.ui.FirmwareUpdateActivity
import com.beltavio.android.gps.features.share.view.ui.activity.ShareActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.feature.petsurvey.ui.dialogs.PetSurveyDialog
import com.beltavio.android.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trackerdevice.TrackerDevice
import java.util.Base64
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The screens the tracker screen's rows open: who sees my tracker (e-mail share, resend, public link), the pet
 * survey, the tracker's self test and its firmware update over BLE.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class TrackerScreensTest {

    /**
     * Counts share-invitation mails to this invitee in the outbox; the tests in this class expect
     * a resend to add a second mail, not to replace the first.
     */
    private fun invitations() = server.outbox().count { it.contains("share_invitation") && it.contains("carl@example.com") }

    /** The states of the owner's shares with Carl on the stand-in. */
    private fun sharesWithCarl() = related(EMAIL, "user/me/shares")
        .filter { it["invitee_email"].asString == "carl@example.com" }.map { it["status"].asString }

    /** The alert shown last, once it shows (a dialog of another kind may come in between). */
    private fun latestAlert(): AlertDialog {
        // The predicate stores the dialog it found, so the alert returned is the one the wait saw
        // showing and not a dialog fetched later.
        var shown: AlertDialog? = null
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.also { shown = it } != null }
        return checkNotNull(shown) { "no alert shows" }
    }

    private fun typeAddress(screen: ShareActivity, address: String) {
        screen.findViewById<View>(R.id.fab_follower_add).performClick()
        val dialog = latestAlert()
        // Walks the dialog's view tree level by level: each step maps the current level to the
        // children of its ViewGroups, and takeIf ends the sequence at the first empty level; the
        // first AutoCompleteTextView in this breadth-first order is the address field.
        val field = generateSequence(listOf(dialog.window!!.decorView)) { views ->
            views.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<AutoCompleteTextView>().first()
        field.setText(address)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The condition never holds, so this only lets the looper run for 500 ms, giving the toast
        // or the next dialog time to appear before the caller checks.
        idleUntil(500) { false }
    }

    @Test
    fun sharedByEmailListedAndRemovedAnInvalidAddressRefused() {
        // The tracker gets an active premium subscription on the stub server before login, so the
        // first sync already carries it.
        val main = openTrackerTab { tracker -> server.changeSubscription(tracker, "ACTIVE", "premium", "monthly", null) }
        val screen = main.open(trackerFragment(main)!!.requireView().findViewById(R.id.rl_fragment_tracker_sharing), ShareActivity::class.java)
        idleUntil { screen.findViewById<View>(R.id.btn_share_createemailshare) != null }

        // share by e-mail: an invalid address is refused, a valid one is invited
        screen.findViewById<View>(R.id.btn_share_createemailshare).performClick()
        idleUntil { screen.findViewById<View>(R.id.fab_follower_add) != null }
        // An address with no dot after the @ is refused: the two asserts below expect the
        // invalid-address toast and no mail sent.
        typeAddress(screen, "carl@example")
        assertEquals(screen.getString(R.string.sharedialogfragment_emailinvalid_error), ShadowToast.getTextOfLatestToast())
        assertEquals(0, invitations())
        typeAddress(screen, "carl@example.com")
        // After a valid address, a dialog offers the share's duration; clicking the indefinite
        // option is what leads to the invitation mail awaited below.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.ll_follower_share_indefinitely) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_follower_share_indefinitely).performClick()
        idleUntil(10000) { invitations() == 1 }
        assertEquals(1, invitations())
        // The invitee has not accepted, so the server lists the share as PENDING.
        assertEquals(listOf("PENDING"), sharesWithCarl())
        // the app syncs after sending the invitation
        awaitSync()

        // the overview lists it as pending; removed
        screen.onBackPressed()
        // Back on the overview, the pending list fills only after the sync, hence the long wait.
        val pending = screen.findViewById<RecyclerView>(R.id.rv_pendingshares)
        idleUntil(15000) { pending.adapter!!.itemCount == 1 }
        assertEquals(1, pending.adapter!!.itemCount)
        pending.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        pending.layout(0, 0, 1000, 2000)
        // Kept so the wait below can tell the sheet opened by the row click from any dialog shown
        // earlier.
        val shown = ShadowDialog.getLatestDialog()
        pending.getChildAt(0).findViewById<View>(R.id.rl_activeshares_root).performClick()
        idleUntil { ShadowDialog.getLatestDialog() !== shown }
        pickOption(screen.getString(R.string.follower_remove))
        idleUntil(15000) { pending.adapter!!.itemCount == 0 }
        assertEquals(0, pending.adapter!!.itemCount)
        // Removal is seen on the server as a share whose status turns INACTIVE, not as a share
        // that disappears.
        idleUntil(10000) { sharesWithCarl() == listOf("INACTIVE") }
        assertEquals(listOf("INACTIVE"), sharesWithCarl())
        awaitSync()
    }

    /** Opens "who sees my tracker" from the tracker screen of a premium tracker; answers the share overview. */
    private fun openSharing(email: String, hwId: String, setUp: (String) -> Unit = {}): ShareActivity {
        // The caller's setUp runs after the premium subscription is set, inside openTrackerTab's
        // own setUp, so shares can be added to the tracker before the app logs in.
        val main = openTrackerTab(email = email, hwId = hwId) { tracker ->
            server.changeSubscription(tracker, "ACTIVE", "premium", "monthly", null)
            setUp(tracker)
        }
        val screen = main.open(trackerFragment(main)!!.requireView().findViewById(R.id.rl_fragment_tracker_sharing), ShareActivity::class.java)
        idleUntil { screen.findViewById<View>(R.id.btn_share_createemailshare) != null }
        return screen
    }

    /**
     * Collects the text of every TextView under a view, depth first in child order; leaves that
     * are not TextViews add nothing.
     */
    private fun texts(view: View): List<String> = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun pendingShareIsSentAgain() {
        // A lambda, so each call counts the outbox as it is at that moment.
        val mails = { server.outbox().count { it.contains("share_invitation") && it.contains("lena@example.com") } }
        // The invitation is made through the REST API before login, so the app learns of it only
        // by syncing; its mail is already the first one counted by mails().
        val screen = openSharing("ines@example.com", "TRK9") {
            // an invitation the owner sent before
            callAs("ines@example.com", "POST", "share", """{"invitee_email":"lena@example.com","tracker_id":"TRK9"}""")
        }
        val pending = screen.findViewById<RecyclerView>(R.id.rv_pendingshares)
        idleUntil(15000) { pending.adapter!!.itemCount == 1 }
        pending.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        pending.layout(0, 0, 1000, 2000)
        pending.getChildAt(0).findViewById<View>(R.id.rl_activeshares_root).performClick()
        pickOption(screen.getString(R.string.follower_resend))

        val sent = screen.getString(R.string.follower_resend_successful, "lena@example.com")
        // Waits for the success message, with the invitee's address filled in, anywhere in the
        // window; two mails then mean the resend sent exactly one more, and the share is still the
        // only pending entry.
        idleUntil(10000) { sent in texts(screen.window.decorView) }
        assertEquals(2, mails())
        assertEquals(1, pending.adapter!!.itemCount)
    }

    @Test
    fun theFollowerListShowsTheCurrentAndPendingSharesAndSendsAPendingOneAgain() {
        val mails = { server.outbox().count { it.contains("share_invitation") && it.contains("olga@example.com") } }
        val screen = openSharing("paul@example.com", "TRK11") {
            server.addAccount("mona@example.com", "secret12", "Mona", "Keller")
            // This share is accepted by its invitee and so becomes active; the next one stays
            // pending because its invitee never accepts.
            val accepted = callAs("paul@example.com", "POST", "share", """{"invitee_email":"mona@example.com","tracker_id":"TRK11"}""")
            callAs("mona@example.com", "POST", "share/${accepted.asJsonObject["_id"].asString}/accept")
            callAs("paul@example.com", "POST", "share", """{"invitee_email":"olga@example.com","tracker_id":"TRK11"}""")
        }
        screen.findViewById<View>(R.id.btn_share_createemailshare).performClick()
        idleUntil { screen.findViewById<RecyclerView>(R.id.rv_follower) != null }
        val list = screen.findViewById<RecyclerView>(R.id.rv_follower)
        val rows = {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 4000)
            (0 until list.childCount).map { texts(list.getChildAt(it)).filter(String::isNotEmpty) }
        }
        // The first four rows expected: a section header, the accepted share (duration label, then
        // e-mail, in view order), a second header and the pending e-mail; empty texts are dropped
        // from each row.
        val expected = listOf(listOf(screen.getString(R.string.share_activeshares)), listOf(screen.getString(R.string.follower_indefinitely), "mona@example.com"),
            listOf(screen.getString(R.string.share_pendingshares)), listOf("olga@example.com"))
        // rows() measures and lays out again on each poll so newly bound items exist as children;
        // take(4) ignores any rows after the pending one.
        idleUntil(15000) { rows().take(4) == expected }
        assertEquals(expected, rows().take(4))

        val shown = ShadowDialog.getLatestDialog()
        // Child 3 is the pending share's row by the order checked above; its overflow opens a
        // dialog whose resend option sends the mail again.
        list.getChildAt(3).findViewById<View>(R.id.iv_follower_overflow).performClick()
        idleUntil { ShadowDialog.getLatestDialog() !== shown }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_follower_resend).performClick()
        idleUntil(10000) { mails() == 2 }
        assertEquals(2, mails())
    }

    @Test
    fun publicLinkIsCreatedAndEnded() {
        // Reads the status of each public share of the tracker; the list is empty before one is
        // made.
        val links = { related("jana@example.com", "tracker/TRK10/public_shares").map { it["status"].asString } }
        val screen = openSharing("jana@example.com", "TRK10") {
            // The remote config flag that turns public sharing on, set before login.
            server.setConfig("tractivegps.publicsharing.enabled", "true")
        }
        val create = screen.findViewById<View>(R.id.btn_share_createlinkshare)
        val url = screen.findViewById<TextView>(R.id.tv_share_url)
        // Before any link exists, the create button shows and the URL text does not.
        idleUntil { create.isShown && !url.isShown }

        // created on the stand-in; after the sync the overview shows the link
        create.performClick()
        idleUntil(10000) { links() == listOf("ACTIVE") }
        // The link comes from the server's public share; once the sync has run, the overview must
        // show exactly this string.
        val link = related("jana@example.com", "tracker/TRK10/public_shares").single()["share_link"].asString
        awaitSync()
        idleUntil(15000) { url.isShown && url.text.toString() == link }
        assertEquals(link, url.text.toString())

        // ended: the link stops working and the overview offers a new one
        screen.findViewById<View>(R.id.btn_share_stopshare).performClick()
        // Stopping asks for confirmation first; the positive button confirms it.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(10000) { links() == listOf("INACTIVE") }
        assertEquals(listOf("INACTIVE"), links())
        awaitSync()
        // After the ended link is synced, the overview is back in its first state: create button
        // shown, no URL.
        idleUntil(15000) { create.isShown && !url.isShown }
        assertTrue(create.isShown)
    }

    @Test
    fun surveyAnswerPickedOnTheTrackerScreenIsSentAndNextAsksTheFollowingQuestion() {
        // Two survey questions wait on the server; the first has two answers, and the test looks
        // for its Yes button in the two-answer group below.
        val main = openTrackerTab(email = "dora@example.com", hwId = "TRK2") {
            server.addSurveyQuestion("""{"id":"q1","texts":{"en":"Does Bello swim?"},
                "answers":[{"id":"yes","texts":{"en":"Yes"}},{"id":"no","texts":{"en":"No"}}]}""")
            server.addSurveyQuestion("""{"id":"q2","texts":{"en":"How often does Bello walk?"},
                "answers":[{"id":"a","texts":{"en":"Daily"}},{"id":"b","texts":{"en":"Weekly"}},{"id":"c","texts":{"en":"Rarely"}}]}""")
        }
        val row = trackerFragment(main)!!.requireView().findViewById<View>(R.id.rl_fragment_tracker_question)
        val question = row.findViewById<TextView>(com.beltavio.android.ui.R.id.tv_questionrow_question)
        idleUntil { row.isShown && question.text.isNotEmpty() }
        assertEquals("Does Bello swim?", question.text.toString())
        val buttons = row.findViewById<ViewGroup>(com.beltavio.android.ui.R.id.view_questionrow_2answers)
        // The same breadth-first walk as in typeAddress, here finding the button whose text is
        // "Yes".
        val yes = generateSequence(listOf<View>(buttons)) { views ->
            views.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<Button>().first { it.text.toString() == "Yes" }

        // Clicking the answer starts PetSurveyDialog, which is built from the very intent that
        // click started.
        val screen = Robolectric.buildActivity(PetSurveyDialog::class.java, main.started(yes, PetSurveyDialog::class.java)).setup()
        // Waiting until the next survey is q2 and the next button exists makes sure the answer was
        // handled before the dialog is recreated.
        idleUntil { screen.get().mNextSurvey?.question?.id == "q2" && screen.get().findViewById<View>(com.beltavio.android.ui.R.id.btn_petsurveystatistics_next) != null }
        // turned once answered: the statistics show again, and the answer was sent once
        screen.recreate()
        val dialog = screen.get()
        idleUntil { dialog.findViewById<TextView>(com.beltavio.android.ui.R.id.tv_petsurveystatistics_question)?.text?.isNotEmpty() == true }
        assertEquals("Does Bello swim?", dialog.findViewById<TextView>(com.beltavio.android.ui.R.id.tv_petsurveystatistics_question).text.toString())
        // Survey answers are logged under the pet's remote id, and the admin event log is filtered
        // by it; exactly one survey_answer event proves the recreation did not send the answer
        // again.
        val bello = SqlBriteDatabase.database.query("SELECT _remoteId FROM pet").use { it.moveToFirst(); it.getString(0) }
        assertEquals(1, org.json.JSONArray(callBackend("GET", "_admin/events")).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            .count { it.optString("kind") == "survey_answer" && it.optString("name") == bello })
        val next = dialog.findViewById<View>(com.beltavio.android.ui.R.id.btn_petsurveystatistics_next)
        assertEquals(View.VISIBLE, next.visibility)

        next.performClick()
        // A lambda because the question view exists only after the next click changes the layout.
        val following = { dialog.findViewById<TextView>(com.beltavio.android.ui.R.id.tv_petsurvey_question) }
        idleUntil { following()?.text?.isNotEmpty() == true }
        assertEquals("How often does Bello walk?", following().text.toString())
        // the first question counts as answered for Bello
        assertEquals("q2", BeltavioRetrofit.getInstance().petSurveyApi.getNextSurvey("en", "1", bello).blockingGet().question!!.id)
    }

    /** Opens the self test from the tracker screen, its checks shortened through the remote config. */
    private fun openDeviceTest(email: String, hwId: String): DeviceTestActivity {
        // Both durations are set to "1" so the connection and live checks stay short.
        val main = openTrackerTab(email = email, hwId = hwId) {
            server.setConfig("tractivegps.deviceselftest.connection_duration", "1")
            server.setConfig("tractivegps.deviceselftest.live_duration", "1")
        }
        val row = trackerFragment(main)!!.requireView().findViewById<View>(R.id.rl_fragment_tracker_devicetest)
        idleUntil { row.isShown }
        val screen = main.open(row, DeviceTestActivity::class.java)
        screen.findViewById<View>(R.id.btn_healtheck_next).performClick()
        return screen
    }

    private fun DeviceTestActivity.shown(id: Int): View {
        // Waits up to 30 s until the view exists, shows and is enabled, then returns it, so the
        // click that follows lands on a view that can take it.
        idleUntil(30000) { findViewById<View>(id)?.let { it.isShown && it.isEnabled } == true }
        return findViewById(id)
    }

    /** Picks the LED colours the tracker shows (0 green-green ... 3 red-red). */
    private fun DeviceTestActivity.pickLeds(position: Int) {
        // Measured and laid out so the LED choices exist as children; position picks the child by
        // index.
        val leds = shown(R.id.rv_trackerstatecheck_leds) as RecyclerView
        leds.measure(0, 0); leds.layout(0, 0, 1000, 2000)
        leds.getChildAt(position).performClick()
    }

    /**
     * The result object of each device test the server holds for the tracker; tests without a
     * result are dropped.
     */
    private fun testResults(email: String, hwId: String) = related(email, "tracker/$hwId/device_tests").mapNotNull { it["result"]?.asJsonObject }

    /**
     * Counts the support mails about a failed self test for this hardware id.
     */
    private fun supportContacts(hwId: String) = server.outbox().count { it.contains("device_test_failed") && it.contains(hwId) }

    @Test
    fun selfTestRunsThroughItsChecksAndSendsItsResult() {
        // Choice 0, green-green, lets the test pass through every check to the end.
        val screen = openDeviceTest("emil@example.com", "TRK5")
        screen.pickLeds(0)
        screen.shown(R.id.btn_connectioncheck_next).performClick()
        // live tracking: started, then done
        screen.shown(R.id.btn_livetrackingcheck_next).performClick()
        // The live check's next button is clicked once to start it and again once its done mark
        // shows.
        idleUntil(30000) { screen.findViewById<View>(R.id.iv_livetrackingcheck_done)?.isShown == true }
        screen.shown(R.id.btn_livetrackingcheck_next).performClick()
        screen.shown(R.id.btn_featurecheck_next).performClick()

        val description = { screen.findViewById<TextView>(R.id.tv_testdone_description)?.text?.toString() }
        // The closing text without feedback goes with no support contact, which the zero count
        // below confirms.
        idleUntil(30000) { description() == screen.getString(R.string.devicetest_testdonedescriptionnofeedback) }
        // single() also checks that exactly one result reached the server.
        val result = testResults("emil@example.com", "TRK5").single()
        assertEquals("green_green", result["tracker_led_state"].asJsonObject["check"].asString)
        assertEquals(0, supportContacts("TRK5"))
        screen.shown(R.id.btn_testdone_close).performClick()
        // Closing finishes the activity, and the sync it starts is awaited below.
        idleUntil { screen.isFinishing }
        // closing the test syncs
        awaitSync()
    }

    @Test
    fun redLedsEndTheSelfTestAndSupportGetsInTouch() {
        val screen = openDeviceTest("fred@example.com", "TRK6")
        // Choice 3, red-red, ends the test at once with the feedback text, skipping the other
        // checks.
        screen.pickLeds(3)

        val description = { screen.findViewById<TextView>(R.id.tv_testdone_description)?.text?.toString() }
        idleUntil(30000) { description() == screen.getString(R.string.devicetest_testdonedescriptionfeedback) }
        // The red result is stored on the server and exactly one support mail is sent for this
        // tracker.
        assertEquals("red_red", testResults("fred@example.com", "TRK6").single()["tracker_led_state"].asJsonObject["check"].asString)
        assertEquals(1, supportContacts("TRK6"))
    }

    /**
     * Runs after every test, so simulated trackers and their state never carry into the next test.
     */
    @After
    fun trackersLeave() = TrackerDevice.removeAll()

    @Test
    fun firmwareUpdateFromTheTrackerScreenIsFlashedToTheTrackerNearby() {
        // A header the size of the DOG model's plus 1500 payload bytes, filled with a fixed
        // pattern so the flashed bytes can be compared one by one.
        val image = ByteArray(TrackerFirmware.Tracker.DOG.headerSize + 1500) { (it * 7).toByte() }
        val main = openTrackerTab(email = "hugo@example.com", hwId = "TRK8", model = "TRDOG1") {
            // the backend's newer firmware for the model, announced in the pull notifications
            server.setConfig("firmware.version.TRDOG1", "2.0.0")
            // The server offers version 2.0.0 and the image, Base64 encoded, for the model before
            // login.
            server.setConfig("firmware.file.TRDOG1", Base64.getEncoder().encodeToString(image))
            val app = RuntimeEnvironment.getApplication()
            // Location permission, an enabled GPS provider and Bluetooth on are all in place
            // before the app starts.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            TrackerDevice.bluetooth(true)
        }
        // Makes a tracker with the account tracker's hardware id visible nearby.
        val tracker = TrackerDevice.nearby("TRK8", TrackerDevice.Model.DOG)
        val row = trackerFragment(main)!!.requireView().findViewById<View>(R.id.rl_fragment_tracker_firmwareupdate)
        // Waits up to 15 s for the update row to show before opening it.
        idleUntil(15000) { row.isShown }
        val screen = main.open(row, FirmwareUpdateActivity::class.java)
        val action = screen.findViewById<Button>(R.id.btn_firmwareupdate_action)
        idleUntil { action.isShown && action.text.toString() == screen.getString(R.string.firmwareupdate_updatenow) }

        action.performClick()
        // runUntil lets the simulated tracker and the app run for up to 90 s until one update
        // request arrives; by then the server records 2.0.0 as the started update.
        assertTrue(TrackerDevice.runUntil(90_000) { tracker.firmwareUpdateRequests == 1 })
        assertEquals("2.0.0", callAs("hugo@example.com", "GET", "tracker/TRK8").asJsonObject["fw_update_started"].asString)
        // the tracker reboots into its new firmware: its link drops
        tracker.leave()
        val description = screen.findViewById<TextView>(R.id.tv_firmwareudpatenew_description)
        val done = screen.getString(R.string.firmwareupdate_succesdescription, "TRK8")
        assertTrue(TrackerDevice.runUntil(90_000) { description.text.toString() == done })
        // The first six image bytes must be at the header address and all the rest at the payload
        // address.
        assertArrayEquals(image.copyOf(6), tracker.flash(TrackerFirmware.Tracker.DOG.headerAddress, 6))
        assertArrayEquals(image.copyOfRange(6, image.size), tracker.flash(TrackerFirmware.Tracker.DOG.payloadAddress, image.size - 6))
    }
}
