package com.beltavio.android.gps.features.tracker

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import com.beltavio.android.gps.push.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Two trackers Bob shares with Anna; on the tracker screen Anna ends one share, the phone turns,
 * and she ends the other. The stand-in declines them, and after the sync the trackers are gone
 * from Anna's list.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class EndShareTest {

    private fun trackers() = SqlBriteDatabase.database.query("SELECT hw_id FROM tracker").use {
        generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
    }

    private lateinit var shareIds: List<String>

    @Test
    fun endingAReceivedShareRemovesTheTracker() {
        val main = openTrackerTab(owned = false) {
            server.addAccount("bob@example.com", "secret12", "Bob", "Meier")
            shareIds = listOf("SHR1" to "Rex", "SHR2" to "Luna").map { (hwId, pet) ->
                server.addTracker("bob@example.com", hwId, "TG4", pet, "DOG")
                callAs("bob@example.com", "POST", "share", """{"tracker_id":"$hwId","invitee_email":"$EMAIL"}""").asJsonObject["_id"].asString
                    .also { callAs(EMAIL, "POST", "share/$it/accept") }
            }
        }
        assertEquals(listOf("SHR1", "SHR2"), trackers().sorted())
        val tab = trackerFragment(main)!!
        val done = RuntimeEnvironment.getApplication().getString(R.string.trackerdetails_unfollowsuccess)

        for (left in 1 downTo 0) {
            tab.requireView().findViewById<View>(R.id.rl_fragment_tracker_sharing).performClick()
            pickOption(RuntimeEnvironment.getApplication().getString(R.string.trackerdetails_removeshare))
            idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            idleUntil(10000) { trackers().size == left }
            // the success message shows on the main screen, after the first share also once the phone turned
            idleUntil { tab.requireActivity().window.decorView.withText(done) != null }
            assertNotNull(tab.requireActivity().window.decorView.withText(done))
            // the phone turns: the main screen is made anew, its retained tracker tab stays; Anna opens it again
            if (left == 1) {
                tab.requireActivity().recreate()
                tab.requireActivity().findViewById<View>(R.id.view_bottombar_pet).findViewById<ViewGroup>(R.id.ripple_bottombaricon).getChildAt(0).performClick()
                idleUntil { tab.view?.findViewById<View>(R.id.rl_fragment_tracker_trackerstate)?.findViewById<TextView>(R.id.tv_rownavigation_title)?.text?.endsWith("(${trackers().single()})") == true }
            }
        }
        MyApplication.instance.sync.forceSync("test")
        awaitSync()
        assertEquals(emptyList<String>(), trackers())
        shareIds.forEach { assertEquals("INACTIVE", callAs("bob@example.com", "GET", "share/$it").asJsonObject["status"].asString) }
    }
}
