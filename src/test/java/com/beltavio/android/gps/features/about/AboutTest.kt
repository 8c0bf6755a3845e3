/*
 * Drives the About screen, opened from the profile tab of the main screen against the local
 * backend, and checks what its buttons start and what the logo's password dialog changes. Each
 * test starts a logged-in user with a tracker on the profile tab, opens About by clicking the
 * profile's About row, and reads back what Robolectric recorded: the intents started, the dialogs
 * shown and the debug flag in LocatorSharedPrefHelper.
 */
package com.beltavio.android.gps.features.about

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.profile.clearProcessRecords
import com.beltavio.android.gps.features.profile.openStarted
import com.beltavio.android.gps.features.profile.pressDialogButton
import com.beltavio.android.gps.features.profile.startOnProfileTab
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * About from the profile: help-centre links carrying the user's details, the licence list,
 * rate the app; and the hidden debug mode behind the app logo and its password.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class AboutTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs after every test, also one whose assertion threw, so the next test does not start on
     * what this one left behind.
     */
    @After
    fun tearDown() = clearProcessRecords()

    /**
     * Clicks the profile row and lets openStarted turn the intent the main screen started into a
     * running AboutActivity.
     */
    private fun openAbout(navigation: NavigationActivity): AboutActivity {
        navigation.findViewById<View>(R.id.rl_profile_about).performClick()
        return openStarted(navigation, AboutActivity::class.java).get()
    }

    /** Taps the logo and answers the password dialog with [password]. */
    private fun enterDebugPassword(about: AboutActivity, password: String) {
        about.findViewById<View>(R.id.iv_about_applogo).performClick()
        // The condition never holds, so this just runs the main looper for the full 300 ms, long
        // enough for the password dialog to be shown before it is looked up.
        idleUntil(300) { false }
        ShadowDialog.getLatestDialog().findViewById<EditText>(0).setText(password)
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun helpCentreLinksCarryTheUserLicencesAreListedAndTheAppIsRated() {
        val about = openAbout(startOnProfileTab(app, "anna@example.com", "HWABOUT1").get())

        about.findViewById<View>(R.id.btn_about_faq).performClick()
        // nextStartedActivity takes the next intent off the shadow's queue, so each click's intent
        // is read exactly once and the support click below reads its own.
        val faq = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, faq.action)
        assertEquals("help.petlocator.example", faq.data!!.host)
        // The help-centre link carries the user's first name, last name, e-mail and tracker
        // hardware id as query parameters, in this order of keys.
        assertEquals(listOf("Anna", "Berg", "anna@example.com", "HWABOUT1"),
            listOf("firstname", "lastname", "email", "tracker").map { faq.data!!.getQueryParameter(it) })
        about.findViewById<View>(R.id.btn_about_support).performClick()
        assertEquals("anna@example.com", shadowOf(about).nextStartedActivity.data!!.getQueryParameter("email"))

        about.findViewById<View>(R.id.btn_about_licenses).performClick()
        idleUntil(300) { false }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        about.findViewById<View>(R.id.btn_about_rateus).performClick()
        val store = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.contains(app.packageName))
    }

    @Test
    fun debugModeNeedsItsPasswordAndShowsTheDebugRow() {
        val main = startOnProfileTab(app, "ben@example.com", "HWABOUT2")
        val navigation = main.get()
        val about = openAbout(navigation)
        // The main screen is stopped while About covers it, so the restart and resume below make
        // it show its profile rows again.
        main.pause().stop()

        enterDebugPassword(about, "letmein")
        // A wrong password leaves debug mode off.
        assertFalse(LocatorSharedPrefHelper.getInstance().isDebugMode())

        enterDebugPassword(about, "trandroid")
        assertTrue(LocatorSharedPrefHelper.getInstance().isDebugMode())
        about.finish()
        // Only after coming back to the front does the profile tab read the debug flag again,
        // which is why the row is checked after the restart.
        main.restart().resume()
        idleUntil(500) { false }
        assertEquals(View.VISIBLE, navigation.findViewById<View>(R.id.rl_profile_debug).visibility)
    }
}
