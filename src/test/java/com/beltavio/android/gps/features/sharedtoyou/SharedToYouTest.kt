/*
 * Covers the list of trackers shared with a user, reached from the profile tab and from a dynamic
 * link. A helper builds one account with its own tracker, a pending share from Bob and a share
 * from Carl that is already accepted. The first test checks the pending section's order and texts
 * and accepts the share in the list, then checks its status on the backend. The second hands the
 * app a resolved dynamic link at launch and checks that the screen opens without a tap.
 */
package com.beltavio.android.gps.features.sharedtoyou

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.AppRun
import com.beltavio.android.gps.features.AppRun.synced
import com.beltavio.android.gps.features.AppRun.texts
import com.beltavio.android.gps.features.Backend
import com.beltavio.android.gps.features.sharedtoyou.view.ui.SharedToYouActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The trackers shared to me, from the profile tab and from the dynamic link
 * /settings/shared-to-you: pending requests (accepted there) and accepted shares.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class SharedToYouTest {

    /** Anna has her own tracker; Bob's Rex is pending for her, Carl's Max she has accepted. */
    private fun annaWithShares(anna: String): String {
        Backend.account(anna)
        Backend.tracker(anna, "TG${anna.length}A", "Luna")
        Backend.account("bob.$anna", "Bob")
        val pending = Backend.share("bob.$anna", Backend.tracker("bob.$anna", "TG${anna.length}B", "Rex"), anna)
        Backend.account("carl.$anna", "Carl")
        val accepted = Backend.share("carl.$anna", Backend.tracker("carl.$anna", "TG${anna.length}C", "Max"), anna)
        // Accepted with Anna's token, as the recipient. Bob's share is left pending, and its id is
        // returned for the first test.
        Backend.call("POST", "v3/share/$accepted/accept", token = Backend.token(anna))
        return pending
    }

    @Test
    fun fromTheProfileTabThePendingShareIsListedAndAcceptedThere() {
        val pending = annaWithShares("anna.profile@example.com")
        val main = AppRun.start("anna.profile@example.com")
        AppRun.answerPermissions(main, grant = false)
        // Waits until both shares are in the local database before the screen is opened.
        synced { AppRun.count("SELECT COUNT(*) FROM share") == 2 }

        AppRun.openTab(main, R.id.view_bottombar_profile)
        main.findViewById<View>(R.id.rl_profile_sharedtoyou).performClick()
        val screen = AppRun.openNext()
        assertTrue(screen is SharedToYouActivity)
        synced { "Max" in texts(screen) }
        val shown = texts(screen)
        assertTrue(shown.toString(), shown.indexOf(screen.getString(R.string.sharedtoyou_pending)) < shown.indexOf(screen.getString(R.string.sharedtoyou_accepted)))
        assertTrue(shown.toString(), screen.getString(R.string.sharedtoyou_pendingtext, "Bob Berg", "Rex") in shown)
        assertTrue(shown.toString(), screen.getString(R.string.sharedtoyou_sharedby, "Carl Berg") in shown)

        // the screen's own sync has ended (a sync asked for while one runs is dropped)
        awaitSync()
        // The screen's list is the first child of its content view; the accept button belongs to
        // the pending row.
        val list = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        list.findViewById<View>(R.id.btn_pendingrow_accept).performClick()

        synced { screen.getString(R.string.sharedtoyou_pending) !in texts(screen) }
        // Read through Bob's account, since Bob owns the share.
        assertEquals("ACTIVE", Backend.get("bob.anna.profile@example.com", "share", pending)["status"].asString)
        assertTrue("Rex" in texts(screen))
    }

    @Test
    fun theDynamicLinkOpensTheSharedToYouScreen() {
        annaWithShares("anna.link@example.com")
        // the link as Play services hands it to the app: resolved, in the launch intent's extras
        val link = Intent()
        // Serialized under the extra key the dynamic links library reads from the launch intent;
        // the link's path selects the shared-to-you screen.
        SafeParcelableSerializer.serializeToIntentExtra(
            DynamicLinkData(null, "https://app.example/settings/shared-to-you", 0, System.currentTimeMillis(), null, null),
            link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA"
        )
        val main = AppRun.start("anna.link@example.com", link)
        AppRun.answerPermissions(main, grant = false)

        // No tap is needed: after the permission answer, the main screen opens the shared-to-you
        // screen on its own.
        val screen = AppRun.openNext()
        assertTrue(screen is SharedToYouActivity)
        synced { "Max" in texts(screen) }
    }
}
