package com.beltavio.android.gps.features.share

import android.content.DialogInterface
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.share.view.ui.activity.ShareActivity
import com.beltavio.android.gps.features.tracker.EMAIL
import com.beltavio.android.gps.features.tracker.TrackerRunner
import com.beltavio.android.gps.features.tracker.open
import com.beltavio.android.gps.features.tracker.openTrackerTab
import com.beltavio.android.gps.features.tracker.pickOption
import com.beltavio.android.gps.features.tracker.server
import com.beltavio.android.gps.features.tracker.trackerFragment
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Job 32: who sees my tracker. From the tracker screen's sharing row: an invalid e-mail address
 * is refused, a valid one gets an invitation from the stand-in, which is resent and cancelled
 * from the overview; the public live link is made and ended. The stand-in holds each change.
 */
@RunWith(TrackerRunner::class)
@Config(application = MyApplication::class)
class ShareTrackerTest {

    private fun invitations() = server.outbox().count { it.contains("share_invitation") && it.contains("carl@example.com") }

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun typeAddress(screen: ShareActivity, address: String) {
        screen.findViewById<View>(R.id.fab_follower_add).performClick()
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = latestAlert()
        val field = generateSequence(listOf(dialog.window!!.decorView)) { views ->
            views.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<AutoCompleteTextView>().first()
        field.setText(address)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(500) { false }
    }

    @Test
    fun sharedByEmailResentCancelledAndALiveLinkMadeAndEnded() {
        val main = openTrackerTab { tracker -> server.changeSubscription(tracker, "ACTIVE", "premium", "monthly", null) }
        val screen = main.open(trackerFragment(main)!!.requireView().findViewById(R.id.rl_fragment_tracker_sharing), ShareActivity::class.java)
        idleUntil { screen.findViewById<View>(R.id.btn_share_createemailshare) != null }

        // share by e-mail: an invalid address is refused, a valid one is invited
        screen.findViewById<View>(R.id.btn_share_createemailshare).performClick()
        idleUntil { screen.findViewById<View>(R.id.fab_follower_add) != null }
        typeAddress(screen, "carl@example")
        assertEquals(screen.getString(R.string.sharedialogfragment_emailinvalid_error), ShadowToast.getTextOfLatestToast())
        assertEquals(0, invitations())
        typeAddress(screen, "carl@example.com")
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.ll_follower_share_indefinitely) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_follower_share_indefinitely).performClick()
        idleUntil(10000) { invitations() == 1 }
        assertEquals(1, invitations())

        // the overview lists it as pending: resend, then cancel
        screen.onBackPressed()
        val pending = screen.findViewById<RecyclerView>(R.id.rv_pendingshares)
        idleUntil(15000) { pending.adapter!!.itemCount == 1 }
        pending.measure(0, 0); pending.layout(0, 0, 1000, 2000)
        pending.getChildAt(0).performClick()
        pickOption(screen.getString(R.string.follower_resend))
        idleUntil(10000) { invitations() == 2 }
        assertEquals(2, invitations())
        pending.getChildAt(0).performClick()
        pickOption(screen.getString(R.string.follower_remove))
        idleUntil(15000) { pending.adapter!!.itemCount == 0 }
        assertEquals(0, pending.adapter!!.itemCount)

        // the public live link
        screen.findViewById<View>(R.id.btn_share_createlinkshare).performClick()
        val url = screen.findViewById<TextView>(R.id.tv_share_url)
        idleUntil(15000) { url.isShown && url.text.isNotEmpty() }
        assertTrue(url.text.toString(), url.text.startsWith(server.url() + "/public/"))
        screen.findViewById<View>(R.id.btn_share_stopshare).performClick()
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(15000) { !screen.findViewById<View>(R.id.btn_share_stopshare).isShown }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_share_stopshare).visibility)
    }
}
