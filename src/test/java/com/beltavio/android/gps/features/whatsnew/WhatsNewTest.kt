/*
 * Checks whether GpsWhatsNewActivity is started after reaching the profile tab: it is started when
 * an older app version is stored in preferences, and not on a fresh install. Started activities
 * are read from the Robolectric application's queue, so the what's-new screen is built by hand
 * from its intent. Either way, the stored app version ends up at WHATS_NEW_RELEASE_VERSION, and
 * process records are cleared after each test.
 */
package com.beltavio.android.gps.features.whatsnew

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.profile.clearProcessRecords
import com.beltavio.android.gps.features.profile.startOnProfileTab
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.app.module.GpsAppModule
import com.beltavio.android.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * What's new: after an upgrade from an older version, the app's first time in the
 * foreground opens GpsWhatsNewActivity once; a fresh install does not.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class WhatsNewTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Clears the process records after each test so the next test starts from a clean state.
     */
    @After
    fun tearDown() = clearProcessRecords()

    /** The what's-new screen among those the app started since the main screen (the location question is one). */
    private fun whatsNewStarted(): Intent? =
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == GpsWhatsNewActivity::class.java.name }

    @Test
    fun firstForegroundAfterAnUpgradeShowsWhatsNewOnce() {
        // what the older version (270) left in the app's preferences
        LocatorSharedPrefHelper.getInstance().setAppVersion(270)
        // The stored version 270 must be set before startup so the app treats this run as an
        // upgrade.
        startOnProfileTab(app, "anna@example.com", "HWNEW1")
        var started: Intent? = null
        // Keeps the first intent found, because a later whatsNewStarted call would have consumed
        // it.
        idleUntil(20000) { started = started ?: whatsNewStarted(); started != null }

        val intent = started!!
        // Robolectric does not launch started activities by itself, so the screen is built from
        // the captured intent.
        val screen = Robolectric.buildActivity(GpsWhatsNewActivity::class.java, intent).setup().get()
        assertTrue(screen.findViewById<TextView>(R.id.tv_whatsnew_featurelist).text.contains(app.getString(R.string.whatsnew_profilerestructuring)))
        screen.findViewById<View>(R.id.btn_whatsnew_ok).performClick()
        assertTrue(screen.isFinishing)
        // Pressing OK records the release version, so the screen is not shown again.
        assertEquals(GpsAppModule.GPSWhatsNewModule.WHATS_NEW_RELEASE_VERSION, LocatorSharedPrefHelper.getInstance().getAppVersion())

    }

    @Test
    fun freshInstallShowsNoWhatsNew() {
        startOnProfileTab(app, "ben@example.com", "HWNEW2")
        // The condition never holds, so the whole idle budget is spent before checking that no
        // what's-new screen was started.
        idleUntil(3000) { false }
        assertNull(whatsNewStarted())
        assertEquals(GpsAppModule.GPSWhatsNewModule.WHATS_NEW_RELEASE_VERSION, LocatorSharedPrefHelper.getInstance().getAppVersion())
    }
}
