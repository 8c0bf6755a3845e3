package com.beltavio.android.gps.features.lightsound

import android.graphics.drawable.ColorDrawable
import android.view.View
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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Job 25: the light from the tracker screen. No tracker is near over BLE, so the command goes to
 * the server; the tracker's answer comes back with the sync and the light button shows it on.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class LightSoundTest {

    private fun View.color() = (findViewById<View>(R.id.v_background).background as ColorDrawable).color

    @Test
    fun lightSwitchedThroughTheServerShowsOn() {
        val main = openTrackerTab()
        val root = trackerFragment(main)!!.requireView()
        val screen = main.open(root.findViewById(R.id.rl_fragment_tracker_lightsound), LightSoundActivity::class.java)
        val light = screen.findViewById<View>(R.id.btn_lightsound_light)
        val on = ContextCompat.getColor(screen, R.color.BeltavioPrimary)
        idleUntil { light.findViewById<View>(R.id.v_background).background is ColorDrawable }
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
