/*
 * Checks the dialog fragment shown over the main screen while the account has no tracker. Each
 * test creates a backend account, starts the app through AppRun, declines the permission requests
 * and waits through synced for the fragment tagged NO_TRACKER_ACTIVATED. The first test taps each
 * of the dialog's options in turn and reads the intent that option started. The second adds a
 * tracker on the backend and waits for the fragment to be removed.
 */
package com.beltavio.android.gps.features.notracker

import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.AppRun
import com.beltavio.android.gps.features.AppRun.synced
import com.beltavio.android.gps.features.Backend
import com.beltavio.android.gps.features.demo.setup.flow.view.DemoSetupActivity
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.notracker.view.NoTrackerActivatedDialogFragment
import com.beltavio.android.gps.features.preactivation.flow.view.PreActivationActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * "No tracker yet" for a user without a tracker, over the main screen: activate, buy in the
 * shop, demo setup, log out; it closes once a tracker arrives. (Accepting a pending share from it
 * is in AcceptShareTest.)
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class NoTrackerTest {

    /**
     * Takes the oldest recorded start off Robolectric's queue, so each call must follow the click
     * that made its intent, in the same order.
     */
    private fun nextStarted(): Intent = shadowOf(AppRun.app).nextStartedActivity

    @Test
    fun withoutATrackerTheDialogOffersActivationShopDemoAndLogout() {
        Backend.account("nora@example.com")
        val main = AppRun.start("nora@example.com") as FragmentActivity
        // Permissions are declined here, so the dialog has to appear without location access.
        AppRun.answerPermissions(main, grant = false)
        synced { main.supportFragmentManager.findFragmentByTag("NO_TRACKER_ACTIVATED") != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("NO_TRACKER_ACTIVATED") as NoTrackerActivatedDialogFragment
        val view = dialog.requireView()

        view.findViewById<View>(R.id.btn_notrackeractivated_activate).performClick()
        nextStarted().let {
            assertEquals(PreActivationActivity::class.java.name, it.component!!.className)
            // Activation starts pre-activation with the ONBOARDING source.
            assertEquals(PreActivationActivity.Source.ONBOARDING, it.getParcelableExtra<Parcelable>("source"))
        }
        view.findViewById<View>(R.id.btn_notrackeractivated_buy).performClick()
        nextStarted().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            // The buy button opens the shop address through a view intent rather than a screen of
            // the app.
            assertEquals("https://shop.example", it.dataString)
        }
        view.findViewById<View>(R.id.tv_notrackeractivated_demo).performClick()
        assertEquals(DemoSetupActivity::class.java.name, nextStarted().component!!.className)

        // Log out is a toolbar menu item and asks for confirmation first; the positive button
        // confirms.
        dialog.beltavioBar.toolbar.menu.performIdentifierAction(R.id.mi_notrackeractivated_logout, 0)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the confirmed logout finish its work before the started intent is read.
        AppRun.idle()
        nextStarted().let {
            assertEquals(GpsAppStartActivity::class.java.name, it.component!!.className)
            // The logout lands on the start activity in its Logout mode.
            assertEquals(AppStartActivity.Mode.Logout, it.getParcelableExtra<Parcelable>("mode"))
        }
    }

    @Test
    fun theDialogClosesOnceATrackerArrives() {
        Backend.account("nina@example.com")
        val main = AppRun.start("nina@example.com") as FragmentActivity
        AppRun.answerPermissions(main, grant = false)
        synced { main.supportFragmentManager.findFragmentByTag("NO_TRACKER_ACTIVATED") != null }

        // the tracker is activated elsewhere; the server tells the app's channel to sync
        Backend.tracker("nina@example.com", "TGNINA01", "Nala")

        // The fragment must leave the manager once the sync has brought in the tracker.
        synced { main.supportFragmentManager.findFragmentByTag("NO_TRACKER_ACTIVATED") == null }
        assertNull(main.supportFragmentManager.findFragmentByTag("NO_TRACKER_ACTIVATED"))
    }
}
