package com.beltavio.android.gps.features.activity

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beltavio.android.gps.KEY_STORE_PASSWORD
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.certificateStore
import com.beltavio.android.gps.features.ble.BleRun
import com.beltavio.android.gps.features.ble.texts
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.serverTls
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.Constants
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trackerdevice.TrackerDevice
import java.time.Duration

/**
 * Activity data from the tracker over BLE: the connected tracker's first activity sync
 * gives the pet its activity settings on the backend; a pull on the FLEX tab reads the tracker's
 * accelerometer log over BLE, erases it on the tracker, uploads it to the backend and the stats
 * show the new minutes.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class ActivitySyncTest {

    companion object {
        private val store = certificateStore("localhost")

        /**
         * The app posts queued uploads over https only: the backend stand-in answers over TLS too,
         * as "localhost", with a certificate that the phone's trust store holds from the start, as
         * a public CA's is.
         */
        @BeforeClass
        @JvmStatic
        fun phoneTrustsTheBackendsCertificate() {
            System.setProperty("javax.net.ssl.trustStore", store.path)
            System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }
    }

    @After
    fun trackersLeave() = TrackerDevice.removeAll()

    /**
     * The pull-to-sync gesture: a finger drags the stats down from their top and lets go, and the
     * spinner moves to its place. Its move is a view animation that ends in a drawn frame, which
     * Robolectric doesn't draw: the frame's end of it is handed to the spinner as the view system
     * hands it on.
     */
    private fun pullDown(refresh: SwipeRefreshLayout) {
        val time = SystemClock.uptimeMillis()
        val x = refresh.width / 2f
        fun touch(action: Int, y: Float) = refresh.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        for (y in 30..1200 step 30) touch(MotionEvent.ACTION_MOVE, y.toFloat())
        touch(MotionEvent.ACTION_UP, 1200f)
        assertTrue(refresh.isRefreshing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val spinner = (0 until refresh.childCount).map { refresh.getChildAt(it) }.single { it is ImageView }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    @Test
    fun pullOnTheFlexTabReadsTheTrackersLogUploadsItAndTheStatsShowIt() {
        // the backend's address for this run is the stand-in's TLS face: the upload queue takes its
        // URL from it (the network objects the app made at its start keep their address and pins)
        val local = System.getProperty(Constants.LOCAL_SERVER_PROPERTY)
        System.setProperty(Constants.LOCAL_SERVER_PROPERTY, backend.listenTls(serverTls(store)) + "/")
        try {
            val run = BleRun("eva.sync@example.com", "SYNC1").connected()
            // the connection's own sync made the pet's activity settings with the default goals
            assertNotNull(ActivityFixture.query("SELECT _remoteId FROM activity_setting"))

            val navigation = Robolectric.buildActivity(NavigationActivity::class.java, shadowOf(run.launcher.get()).nextStartedActivity).setup().get()
            val stats = ActivityFixture.openFlexTab(navigation).requireView()
            // half an hour of the tracker's log, 50 points a minute
            val from = ActivityFixture.today + 3600
            run.tracker.addSensorRecords(TrackerDevice.Sensor.ACCELEROMETER, *Array(30) { TrackerDevice.Record(from + 60L * it, 50) })
            // the screen laid out as on a phone
            texts(navigation)
            val refresh = stats.findViewById<SwipeRefreshLayout>(R.id.v_activitystats_refresh)
            assertTrue(TrackerDevice.runUntil(10000) { refresh.isEnabled })
            pullDown(refresh)

            assertTrue(TrackerDevice.runUntil(40000) { run.tracker.sensorLog(TrackerDevice.Sensor.ACCELEROMETER).isEmpty() })
            // the pull waits for the sync's end, not its start, and tells the user it is done
            assertTrue(TrackerDevice.runUntil(10000) { texts(navigation).any { "Sync done" in it } })
            // sent, the upload leaves the queue; the stand-in's figures now hold the half hour
            assertTrue(TrackerDevice.runUntil(40000) { ActivityFixture.query("SELECT _id FROM upload WHERE type = 'sensor_data'") == null })
            assertTrue(ActivityFixture.shows(stats, "1500"))
            assertTrue(ActivityFixture.shows(stats, "30min"))
        } finally {
            System.setProperty(Constants.LOCAL_SERVER_PROPERTY, local)
        }
    }
}
