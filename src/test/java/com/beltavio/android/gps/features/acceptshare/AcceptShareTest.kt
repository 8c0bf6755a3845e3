package com.beltavio.android.gps.features.acceptshare

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.AppRun
import com.beltavio.android.gps.features.AppRun.count
import com.beltavio.android.gps.features.AppRun.synced
import com.beltavio.android.gps.features.AppRun.texts
import com.beltavio.android.gps.features.Backend
import com.beltavio.android.gps.features.acceptshare.view.AcceptShareDialog
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.utils.app.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A tracker shared with me is accepted or declined: the share dialog NavigationActivity
 * shows for a share_created push (or the push's notification buttons), and AcceptShareDialog
 * from the no-tracker dialog, through SharingService to the stand-in, then the sync.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class AcceptShareTest {

    /** Bob shares his tracker (with the pet Rex) with the invitee; answers the share id. */
    private fun bobSharesWith(invitee: String, bob: String, hwId: String): String {
        Backend.account(bob, "Bob")
        return Backend.share(bob, Backend.tracker(bob, hwId, "Rex"), invitee)
    }

    /** The share_created push as Firebase hands it to the app; answers the notification it posts. */
    private fun sharePushArrives(shareId: String) =
        AppRun.pushArrives(mapOf("type" to "share_created", "reference" to shareId, "alert" to "Bob shares Rex with you", "title" to "Rex"))

    private fun hasTracker(hwId: String) = count("SELECT COUNT(*) FROM tracker WHERE hw_id = ?", hwId) == 1

    private fun shareStatus(owner: String, shareId: String) = Backend.get(owner, "share", shareId)["status"].asString

    @Test
    fun theSharePushOpensTheShareDialogAndAcceptingAddsTheTrackerToMyList() {
        Backend.account("anna.push@example.com")
        Backend.tracker("anna.push@example.com", "TGANNA01", "Luna")
        val shareId = bobSharesWith("anna.push@example.com", "bob.push@example.com", "TGBOB001")
        AppRun.start("anna.push@example.com")
        synced { hasTracker("TGANNA01") }

        val notification = sharePushArrives(shareId)
        // the tap on the notification starts the launcher, which hands the push on to the main screen
        awaitSync()
        val main = AppRun.tap(notification)
        assertTrue(main is NavigationActivity)
        // the main screen asks for the location first, then handles the push
        AppRun.answerPermissions(main, grant = false)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(main.getString(R.string.main_sharereceivedtitle) in texts(dialog.window!!.decorView))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        synced { hasTracker("TGBOB001") }
        assertEquals("ACTIVE", shareStatus("bob.push@example.com", shareId))
        assertTrue(hasTracker("TGANNA01"))
    }

    @Test
    fun theNotificationsDeclineButtonEndsTheShareWithoutTheTracker() {
        Backend.account("anna.decline@example.com")
        Backend.tracker("anna.decline@example.com", "TGANNA02", "Luna")
        val shareId = bobSharesWith("anna.decline@example.com", "bob.decline@example.com", "TGBOB002")
        AppRun.start("anna.decline@example.com")
        synced { count("SELECT COUNT(*) FROM share WHERE _remoteId = ?", shareId) == 1 }

        val notification = sharePushArrives(shareId)
        assertEquals(listOf(AppRun.app.getString(R.string.all_accept), AppRun.app.getString(R.string.all_decline)).map { it.capitalize() },
            notification.actions.map { it.title.toString() })
        AppRun.open(shadowOf(notification.actions[1].actionIntent).savedIntent)
        AppRun.answerPermissions(AppRun.openNext(), grant = false)

        // a sync running meanwhile may bring the share back as ended; it is no longer pending
        synced { count("SELECT COUNT(*) FROM share WHERE _remoteId = ? AND status = 'PENDING'", shareId) == 0 }
        assertEquals("INACTIVE", shareStatus("bob.decline@example.com", shareId))
        assertEquals(0, count("SELECT COUNT(*) FROM tracker WHERE hw_id = ?", "TGBOB002"))
    }

    /** The no-tracker dialog offers the pending share; AcceptShareDialog accepts it. */
    private fun acceptShareDialogOfNewUser(anna: String, bob: String, hwId: String): Pair<String, Activity> {
        Backend.account(anna)
        val shareId = bobSharesWith(anna, bob, hwId)
        AppRun.start(anna)
        val screen = AppRun.openNext()
        assertTrue(screen is AcceptShareDialog)
        awaitSync()
        assertEquals(shareId, screen.intent.getStringExtra(AcceptShareDialog.EXTRA_SHARE_REMOTE_ID))
        return shareId to screen
    }

    @Test
    fun withoutATrackerThePendingShareIsOfferedAndAcceptedThere() {
        val (shareId, dialog) = acceptShareDialogOfNewUser("anna.new@example.com", "bob.new@example.com", "TGBOB003")
        assertTrue(dialog.findViewById<TextView>(R.id.tv_acceptshare_description).text.contains("Rex"))

        dialog.findViewById<View>(R.id.btn_acceptshare_accept).performClick()

        synced { dialog.isFinishing }
        assertTrue(hasTracker("TGBOB003"))
        assertEquals("ACTIVE", shareStatus("bob.new@example.com", shareId))
    }

    @Test
    fun aShareTheOwnerEndedIsRefusedWithItsMessage() {
        val (shareId, dialog) = acceptShareDialogOfNewUser("anna.late@example.com", "bob.late@example.com", "TGBOB004")
        Backend.call("POST", "v3/share/$shareId/cancel", token = Backend.token("bob.late@example.com"))

        dialog.findViewById<View>(R.id.btn_acceptshare_accept).performClick()

        val message = dialog.getString(R.string.main_shareinactive_error)
        synced { message in texts(dialog.window.decorView) }
        assertTrue(!dialog.isFinishing)
        assertEquals(0, count("SELECT COUNT(*) FROM tracker WHERE hw_id = ?", "TGBOB004"))
    }
}
