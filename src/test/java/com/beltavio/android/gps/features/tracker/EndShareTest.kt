package com.beltavio.android.gps.features.tracker

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A tracker Bob shares with Anna; on its tracker screen Anna ends the share. The stand-in
 * declines it, and after the sync the tracker is gone from Anna's list.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class EndShareTest {

    private fun trackers() = SqlBriteDatabase.database.query("SELECT hw_id FROM tracker").use {
        generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
    }

    private lateinit var shareId: String

    @Test
    fun endingAReceivedShareRemovesTheTracker() {
        val main = openTrackerTab(owned = false) {
            server.addAccount("bob@example.com", "secret12", "Bob", "Meier")
            server.addTracker("bob@example.com", "SHR1", "TG4", "Rex", "DOG")
            shareId = callAs("bob@example.com", "POST", "share", """{"tracker_id":"SHR1","invitee_email":"$EMAIL"}""").asJsonObject["_id"].asString
            callAs(EMAIL, "POST", "share/$shareId/accept")
        }
        assertEquals(listOf("SHR1"), trackers())
        val root = trackerFragment(main)!!.requireView()

        root.findViewById<View>(R.id.rl_fragment_tracker_sharing).performClick()
        pickOption(RuntimeEnvironment.getApplication().getString(R.string.trackerdetails_removeshare))
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        idleUntil(10000) { trackers().isEmpty() }
        MyApplication.instance.sync.forceSync("test")
        awaitSync()
        assertEquals(emptyList<String>(), trackers())
        assertEquals("INACTIVE", callAs("bob@example.com", "GET", "share/$shareId").asJsonObject["status"].asString)
    }
}
