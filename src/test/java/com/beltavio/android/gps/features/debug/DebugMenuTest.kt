/*
 * Drives the debug menu end to end against the local backend. A user is logged in, given a tracker
 * on the backend and put into debug mode, and the menu is reached from the profile tab. One test
 * then walks a fixed order of steps: the BLE log is switched on, fed by a Bluetooth state change,
 * switched off and cleared; each tool row is checked for the screen it starts; logout is
 * confirmed; and debug mode is left from a freshly opened menu. The click helper waits out the
 * rows' tap guard before every tap, so rows can be tapped back to back. The preference singleton
 * is read after each step to see what the menu changed.
 */
package com.beltavio.android.gps.features.debug

import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.ble.debug.BleLogActivity
import com.beltavio.android.gps.features.ble.debug.status.view.BleStatusActivity
import com.beltavio.android.gps.features.debug.view.DebugActivity
import com.beltavio.android.gps.features.demo.setup.flow.view.DemoSetupActivity
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.preferences.overview.view.PreferencesOverviewActivity
import com.beltavio.android.gps.push.awaitSync
import com.beltavio.android.gps.push.logIn
import com.beltavio.android.gps.push.open
import com.beltavio.android.gps.push.startFromLauncher
import com.beltavio.android.gps.push.startedScreens
import com.beltavio.android.gps.push.unique
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.utils.GpsFolder
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.app.module.BleLogModule
import com.beltavio.android.mirada.ui.activity.MiradaActivity
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import com.beltavio.android.ui.feature.synclog.ui.activities.SyncLogActivity
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The debug menu, opened from the profile tab in debug mode: BLE log on and off (the BLE file log
 * then gets its lines) and cleared, the tools it opens, add a demo, leave debug mode, and log out
 * with the media folder deleted.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class DebugMenuTest {

    /**
     * The same unique suffix also goes into the tracker's hardware id below, so the account and
     * the tracker vary together from run to run.
     */
    private val anna = "anna${unique}@example.com"
    /**
     * These are getters, not stored values, so each use fetches the application and the preference
     * helper at the moment it runs.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val preferences get() = LocatorSharedPrefHelper.getInstance()

    /** The rows take no second tap within a second (by the clock and by System.nanoTime). */
    private fun pause() {
        // Two seconds of looper time and 1.1 s of real sleep each exceed the one-second window, so
        // the next tap is taken whichever clock the guard reads.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        Thread.sleep(1100)
    }

    /** A tap on a row. */
    private fun DebugActivity.click(row: Int): List<String> {
        // The pause comes before the tap, so two calls in a row on the same row are not taken as a
        // double tap.
        pause()
        findViewById<View>(row).performClick()
        // The condition is never true, so this idles for the whole timeout of 300 and lets the
        // work posted by the click run.
        idleUntil(300) { false }
        // Intents without a component are dropped, so only explicitly addressed screens are
        // returned.
        return startedScreens().mapNotNull { it.component?.className }
    }

    @Test
    fun theDebugMenuFromTheProfileSwitchesTheBleLogOpensItsToolsAndLogsOut() {
        runInitProviders(app)
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        logIn(anna)
        // The tracker is added on the backend before the app is opened, so the sync awaited below
        // runs after it exists.
        callBackend("POST", "_admin/tracker", """{"email":"$anna","hw_id":"TRK$unique","pet_name":"Bello","pet_type":"DOG"}""")
        // Debug mode is set before the navigation screen starts and before the profile tab is
        // opened.
        preferences.setDebugMode(true)
        val main = open<NavigationActivity>(startFromLauncher())
        awaitSync()
        main.findViewById<View>(R.id.view_bottombar_profile).findViewById<View>(R.id.iv_bottombaricon_icon).performClick()
        idleUntil(500) { false }
        main.findViewById<View>(R.id.rl_profile_debug).performClick()
        // single fails the test unless exactly one started intent targets DebugActivity.
        val debug = open<DebugActivity>(startedScreens().single { it.component?.className == DebugActivity::class.java.name })

        // BLE log on: the module writes the BLE events into its file; then cleared and off again
        val toggle = debug.findViewById<View>(R.id.rl_debug_blelogtoggle)
        // The first tap turns the log on, and the row's subtitle then reads "Enabled".
        debug.click(R.id.rl_debug_blelogtoggle)
        assertTrue(preferences.isBleLogEnabled)
        assertEquals("Enabled", toggle.findViewById<TextView>(R.id.tv_rownavigation_subtitle).text.toString())
        // the user switches Bluetooth off, as the system reports it: the BLE module's events go to the file log
        @Suppress("DEPRECATION")
        BluetoothAdapter.getDefaultAdapter().disable()
        // The disable() call is followed by an explicit ACTION_STATE_CHANGED broadcast with
        // STATE_OFF, and that broadcast is what receivers of the state change get.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        // The wait ends as soon as the log file has any bytes; the assertion below checks the same
        // condition again after the wait.
        idleUntil(3000) { BleLogModule.logLocation.length() > 0 }
        assertTrue(BleLogModule.logLocation.length() > 0)
        // The second tap turns the log off; click pauses first, so it is not lost to the tap
        // guard.
        debug.click(R.id.rl_debug_blelogtoggle)
        assertFalse(preferences.isBleLogEnabled)
        // The arrow tap does not go through click, so the pause is taken here by hand.
        pause()
        toggle.findViewById<View>(R.id.iv_rownavigation_rightarrow).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(300) { false }
        assertEquals(0L, BleLogModule.logLocation.length())

        // the tools
        assertEquals(listOf(BleLogActivity::class.java.name), debug.click(R.id.rl_debug_blelog))
        assertEquals(listOf(BleStatusActivity::class.java.name), debug.click(R.id.rl_debug_blestatus))
        assertEquals(listOf(SyncLogActivity::class.java.name), debug.click(R.id.rl_debug_synclog))
        assertEquals(listOf(MiradaActivity::class.java.name), debug.click(R.id.rl_debug_database))
        assertEquals(listOf(PreferencesOverviewActivity::class.java.name), debug.click(R.id.rl_debug_preferences))
        assertEquals(listOf(DemoSetupActivity::class.java.name), debug.click(R.id.rl_debug_adddemo))

        // log out: confirmed, the media folder goes and the launcher ends the session
        val media = GpsFolder.resources.base
        pause()
        debug.findViewById<View>(R.id.rl_debug_logout).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(300) { false }
        assertFalse(media.exists())
        // Logout must start exactly one screen.
        val logout = startedScreens().single()
        assertEquals(GpsAppStartActivity::class.java.name, logout.component!!.className)
        assertEquals(AppStartActivity.Mode.Logout, logout.getParcelableExtra<AppStartActivity.Mode>("mode"))

        // leave debug mode
        val again = open<DebugActivity>(android.content.Intent(app, DebugActivity::class.java))
        again.click(R.id.rl_debug_disabledebug)
        assertFalse(preferences.isDebugMode)
        // Leaving debug mode also finishes the menu.
        assertTrue(again.isFinishing)
    }
}
