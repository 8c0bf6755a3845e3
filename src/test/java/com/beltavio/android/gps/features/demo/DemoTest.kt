/*
 * Tests demo mode end to end through the AppRun and Backend helpers. The first test adds a demo
 * from the no-tracker dialog and checks the local database for one active demo share and one
 * tracker whose hardware id starts with DEMO. The other two deliver the same demo_mode_ended push,
 * once to a user with a real tracker and once to a guest, and check which upsell dialog opens and
 * what its button starts. Every permission prompt in these tests is answered with grant = false.
 */
package com.beltavio.android.gps.features.demo

import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.AppRun
import com.beltavio.android.gps.features.AppRun.count
import com.beltavio.android.gps.features.AppRun.synced
import com.beltavio.android.gps.features.Backend
import com.beltavio.android.gps.features.demo.setup.flow.view.DemoSetupActivity
import com.beltavio.android.gps.features.demo.upsell.DemoGuestUpsellDialog
import com.beltavio.android.gps.features.demo.upsell.DemoUpsellDialog
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.notracker.view.NoTrackerActivatedDialogFragment
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A demo tracker added from the no-tracker dialog through DemoSetupActivity, and
 * the demo_mode_ended push opening the upsell (a guest's ends the session or signs up).
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class DemoTest {

    /**
     * The type field picks how the push is handled; alert and title carry its text.
     */
    private fun demoEnded() = AppRun.pushArrives(mapOf("type" to "demo_mode_ended", "alert" to "The demo has ended", "title" to "Demo"))

    @Test
    fun theDemoSetupFromTheNoTrackerDialogAddsTheDemoTracker() {
        // without the phone's location the stand-in places the demo where its setting says
        Backend.call("PUT", "_admin/config", Backend.json("demo.location" to "48.2082,16.3738"))
        Backend.account("dora@example.com")
        // The cast gives access to the fragment manager, which holds the no-tracker dialog by its
        // tag.
        val main = AppRun.start("dora@example.com") as FragmentActivity
        AppRun.answerPermissions(main, grant = false)
        // synced waits until the dialog is attached under its tag before it is read.
        synced { main.supportFragmentManager.findFragmentByTag("NO_TRACKER_ACTIVATED") != null }
        (main.supportFragmentManager.findFragmentByTag("NO_TRACKER_ACTIVATED") as NoTrackerActivatedDialogFragment)
            .requireView().findViewById<View>(R.id.tv_notrackeractivated_demo).performClick()

        // The next started screen must be the demo setup.
        val setup = AppRun.openNext()
        assertTrue(setup is DemoSetupActivity)
        setup.findViewById<View>(R.id.btn_demosetupinfo_next).performClick()
        AppRun.answerPermissions(setup, grant = false)
        // Skipping the pet assignment is the last step before the demo is created.
        setup.findViewById<View>(R.id.btn_assignpet_skip).performClick()

        // Exactly one active demo share is required, so a duplicate created by the flow would fail
        // here.
        synced { count("SELECT COUNT(*) FROM share WHERE demo = 1 AND status = 'ACTIVE'") == 1 }
        synced { count("SELECT COUNT(*) FROM tracker WHERE hw_id LIKE 'DEMO%'") == 1 }
        setup.findViewById<View>(R.id.btn_demosetupstart_start).performClick()
        // Start finishes the setup screen.
        assertTrue(setup.isFinishing)
        // Once the demo tracker exists, the no-tracker dialog is gone from the main screen.
        synced { main.supportFragmentManager.findFragmentByTag("NO_TRACKER_ACTIVATED") == null }
    }

    @Test
    fun theDemoEndedPushOpensTheUpsellWithTheShopLink() {
        Backend.account("dana@example.com")
        // A real tracker makes this user a non-guest, so the push leads to the regular upsell
        // rather than the guest one.
        Backend.tracker("dana@example.com", "TGDANA01", "Dino")
        AppRun.answerPermissions(AppRun.start("dana@example.com"), grant = false)

        // Tapping the notification answers the screen it opens, which asks for permissions again.
        val main = AppRun.tap(demoEnded())
        AppRun.answerPermissions(main, grant = false)
        val upsell = AppRun.openNext()
        assertTrue(upsell is DemoUpsellDialog)
        upsell.findViewById<View>(R.id.btn_demoupsell_buynow).performClick()
        shadowOf(AppRun.app).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            // The link is compared with the app's own link service, not with a literal address.
            assertEquals(MyApplication.instance.gpsLinkService.misc.demoModeUpsell, it.data)
        }
    }

    @Test
    fun aGuestsDemoEndedPushOpensTheGuestUpsellLeadingToSignUp() {
        // the guest as the login screen's demo makes one: a demo user, then the demo started at a place
        val guest = Backend.call("POST", "v3/user/demo", Backend.json("language" to "en"))!!.asJsonObject["access_token"].asString
        Backend.call("POST", "v3/demo/start", Backend.json("latitude" to 48.2, "longitude" to 16.37), guest)
        // The start waits until the demo tracker is in the local database before the push arrives.
        AppRun.answerPermissions(AppRun.startWithToken(guest) { count("SELECT COUNT(*) FROM tracker WHERE hw_id LIKE 'DEMO%'") == 1 }, grant = false)

        val main = AppRun.tap(demoEnded())
        AppRun.answerPermissions(main, grant = false)
        val upsell = AppRun.openNext()
        assertTrue(upsell is DemoGuestUpsellDialog)
        upsell.findViewById<View>(R.id.tv_demoupsell_secondaryaction).performClick()
        shadowOf(AppRun.app).nextStartedActivity.let {
            assertEquals(GpsAppStartActivity::class.java.name, it.component!!.className)
            // The secondary action reopens the start screen in sign-up mode.
            assertEquals(AppStartActivity.Mode.SignUp, it.getParcelableExtra<Parcelable>("mode"))
        }
    }
}
