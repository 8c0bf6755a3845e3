/*
 * Follows the enhance accuracy path from the profile tab. The backend's remote config turns the
 * phone position override on, the shadow package manager reports GPS, TrackerDevice reports
 * Bluetooth off and both location permissions are granted, so Bluetooth is the only unmet
 * condition. The settings row then shows the failure title and opens EnhanceAccuracyActivity.
 * There the Bluetooth fix stays visible until TrackerDevice reports Bluetooth on, while the
 * location and GPS fixes stay hidden.
 */
package com.beltavio.android.gps.features.settings

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.features.enhanceaccuracy.view.EnhanceAccuracyActivity
import com.beltavio.android.gps.features.profile.openStarted
import com.beltavio.android.gps.features.profile.startOnProfileTab
import com.beltavio.android.gps.features.settings.view.ui.activity.SettingsActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trackerdevice.TrackerDevice

/**
 * Enhance accuracy from the profile tab's settings: a phone with GPS and Bluetooth LE, the
 * remote config's phone position on and a BLE tracker offers it; with Bluetooth off the settings row
 * says so and opens the screen, whose Bluetooth row has a fix until Bluetooth is on.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class EnhanceAccuracyTest {

    /**
     * Read anew on each use, so it always gives the running test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun settingsRowOpensEnhanceAccuracyWhoseBluetoothRowFollowsTheAdapter() {
        // Set on the backend before the app starts, so the config the app loads at start carries
        // the override.
        callBackend("PUT", "_admin/config", """{"tractivegps.phoneposition.override.enabled":"true"}""")
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        TrackerDevice.bluetooth(false)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val navigation = startOnProfileTab(app, "eva@example.com", "HWACC1").get()

        navigation.findViewById<View>(R.id.rl_profile_settings).performClick()
        val settings = openStarted(navigation, SettingsActivity::class.java).get()
        val row = settings.findViewById<View>(R.id.cl_settings_locationaccuracy)
        val title = settings.findViewById<TextView>(R.id.tv_settings_enhanceaccuracytitle)
        // The settings screen works out this state after it opens, so the test waits for the
        // failure title before checking the row.
        idleUntil(5000) { title.text.toString() == app.getString(R.string.enhanceaccuracy_failuretitle) }
        assertEquals(View.VISIBLE, row.visibility)
        assertEquals(app.getString(R.string.enhanceaccuracy_failuretitle), title.text.toString())

        row.performClick()
        val screen = openStarted(settings, EnhanceAccuracyActivity::class.java).get()
        val bluetoothFix = screen.findViewById<View>(R.id.btn_enhanceaccuracy_fixbluetooth)
        val bluetoothTitle = screen.findViewById<TextView>(R.id.tv_enhanceaccuray_bluetoothtitle)
        idleUntil(5000) { bluetoothTitle.text.toString() == app.getString(R.string.enhanceaccuracy_bluetoothdisabled) }
        assertEquals(View.VISIBLE, bluetoothFix.visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_enhanceaccuracy_fixlocation).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_enhanceaccuracy_fixgps).visibility)

        // Switched while the screen stays open: the fix button has to hide without the screen
        // being reopened.
        TrackerDevice.bluetooth(true)
        idleUntil(5000) { bluetoothFix.visibility == View.GONE }
        assertEquals(View.GONE, bluetoothFix.visibility)
    }
}
