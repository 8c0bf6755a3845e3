package com.beltavio.android.gps.features.ble

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.ble.debug.BleLogActivity
import com.beltavio.android.gps.features.ble.debug.command.view.BleDebugCommandActivity
import com.beltavio.android.gps.features.ble.debug.status.view.BleStatusActivity
import com.beltavio.android.gps.features.debug.view.DebugActivity
import com.beltavio.android.gps.utils.app.MyApplication
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trackerdevice.TrackerDevice

/**
 * The BLE debug screens from the debug menu: the status screen shows the connected
 * tracker, its command screen sends a command to the tracker (the BLE stand-in) and shows the
 * answer, and the BLE log shows what happened and is shared through the app's FileProvider.
 * (One test: the BLE log's file is fixed per process.)
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class BleDebugScreensTest {

    @After
    fun trackersLeave() = TrackerDevice.removeAll()

    @Test
    fun statusCommandAndLogScreens() {
        val run = BleRun("dora@example.com", "DOG0004").connected()
        run.tracker.firmwareVersion = "1.00.42"
        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        debug.findViewById<View>(R.id.rl_debug_blelogtoggle).performClick()

        debug.findViewById<View>(R.id.rl_debug_blestatus).performClick()
        val status = Robolectric.buildActivity(BleStatusActivity::class.java, shadowOf(debug).nextStartedActivity).setup().get()
        assertTrue(TrackerDevice.runUntil { texts(status).contains("DOG0004") })
        assertTrue(texts(status).toString(), texts(status).any { it.startsWith("Connected") })
        status.findViewById<RecyclerView>(R.id.rv_blestatus_trackers).getChildAt(0).findViewById<View>(R.id.btn_blestatus_commands).performClick()

        val command = Robolectric.buildActivity(BleDebugCommandActivity::class.java, shadowOf(status).nextStartedActivity).setup().get()
        // the first command of the list reads the tracker's firmware version
        command.findViewById<View>(R.id.btn_blecommand_send).performClick()
        val result = command.findViewById<TextView>(R.id.tv_blecommand_commandresult)
        assertTrue(result.text.toString(), TrackerDevice.runUntil { result.text.toString() == "Done: 1.00.42" })

        debug.findViewById<View>(R.id.rl_debug_blelog).performClick()
        val log = Robolectric.buildActivity(BleLogActivity::class.java, shadowOf(debug).nextStartedActivity).setup().get()
        assertTrue(TrackerDevice.runUntil { texts(log).any { it.contains("ReadFirmware(trackerId=DOG0004)") } })
        log.findViewById<Toolbar>(R.id.tb_blelog).menu.performIdentifierAction(R.id.mi_blelog_share, 0)
        val share = shadowOf(log).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val shared = run.app.contentResolver.openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.bufferedReader().readText()
        assertTrue(shared, shared.contains("ReadFirmware(trackerId=DOG0004)"))
    }
}
