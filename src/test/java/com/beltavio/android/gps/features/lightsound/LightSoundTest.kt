package com.beltavio.android.gps.features.lightsound

import android.Manifest
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.lightsound.view.LightSoundActivity
import com.beltavio.android.gps.features.tracker.EMAIL
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.features.tracker.related
import com.beltavio.android.gps.features.tracker.open
import com.beltavio.android.gps.features.tracker.openTrackerTab
import com.beltavio.android.gps.features.tracker.trackerFragment
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trackerdevice.TrackerDevice
import com.beltavio.android.gps.features.ble.communication.BleCommunication

/**
 * Light and sound from the tracker screen. With no tracker near over BLE the command goes
 * to the server; the tracker's answer comes back with the sync and the light button shows it on.
 * With the tracker (the BLE stand-in) nearby and connected, light and buzzer go over BLE and the
 * server is told that BLE did it.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class LightSoundTest {

    private fun View.color() = (findViewById<View>(R.id.v_background).background as ColorDrawable).color
    // the background has its colour from inflation; the label is set once the screen has loaded the tracker
    private fun View.label() = findViewById<TextView>(R.id.tv_progressbutton_text).text.toString()

    @After
    fun trackersLeave() = TrackerDevice.removeAll()

    @Test
    fun lightAndSoundGoOverBleWhenTheTrackerIsConnected() {
        val main = openTrackerTab(email = "ben@example.com", hwId = "TRK9", model = "TRDOG1") {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            TrackerDevice.bluetooth(true)
        }
        // the tracker comes near once the app has started
        val tracker = TrackerDevice.nearby("TRK9", TrackerDevice.Model.DOG)
        val ble = MyApplication.instance.bleModule
        assertTrue(TrackerDevice.runUntil(40_000) { ble.connectionModule.connectionStatus["TRK9"] is BleCommunication.ConnectionStatus.Connected })
        // the activity sync the app starts on connecting has ended and the pool has the link back
        assertTrue(TrackerDevice.runUntil { ble.activitySyncModule.lastSyncCache.getLastSyncMap().containsKey("TRK9") })
        TrackerDevice.runUntil(1000) { false }
        val root = trackerFragment(main)!!.requireView()
        val screen = main.open(root.findViewById(R.id.rl_fragment_tracker_lightsound), LightSoundActivity::class.java)
        val light = screen.findViewById<View>(R.id.btn_lightsound_light)
        val sound = screen.findViewById<View>(R.id.btn_lightsound_sound)
        idleUntil { light.label() == screen.getString(R.string.lightsound_lighton) }

        light.performClick()
        val ledState = { related("ben@example.com", "tracker/TRK9/led_control_state").single() }
        assertTrue(TrackerDevice.runUntil(40_000) { tracker.ledOn })
        idleUntil(20000) { ledState()["active"].asBoolean }
        assertEquals("BLE", ledState()["trigger_source"].asString)

        // the pool takes the link back once the main thread has reset its connection priority
        TrackerDevice.runUntil(1000) { false }
        sound.performClick()
        val buzzerState = { related("ben@example.com", "tracker/TRK9/buzzer_control_state").single() }
        assertTrue(TrackerDevice.runUntil(40_000) { tracker.buzzerOn })
        idleUntil(20000) { buzzerState()["active"].asBoolean }
        assertEquals("BLE", buzzerState()["trigger_source"].asString)
    }

    @Test
    fun lightSwitchedThroughTheServerShowsOn() {
        val main = openTrackerTab()
        val root = trackerFragment(main)!!.requireView()
        val screen = main.open(root.findViewById(R.id.rl_fragment_tracker_lightsound), LightSoundActivity::class.java)
        val light = screen.findViewById<View>(R.id.btn_lightsound_light)
        val on = ContextCompat.getColor(screen, R.color.BeltavioPrimary)
        idleUntil { light.label() == screen.getString(R.string.lightsound_lighton) }
        assertEquals(ContextCompat.getColor(screen, R.color.BeltavioMidGray), light.color())

        light.performClick()
        val state = { related(EMAIL, "tracker/TRK1/led_control_state").single() }
        idleUntil(60000) { state()["active"].asBoolean }
        assertEquals("SERVER", state()["trigger_source"].asString)
        // the tracker's answer comes as the stand-in's tracker status over the live channel, which
        // runs in the foreground only; here it comes with the sync its graph_sync starts
        MyApplication.instance.sync.forceSync("graph_sync")
        awaitSync()
        idleUntil(10000) { light.color() == on }
        assertEquals(on, light.color())
    }
}
