package com.beltavio.android.gps.channel

import androidx.work.WorkManager
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.channel.messages.ChannelStatus
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.push.awaitSync
import com.beltavio.android.gps.push.unique
import com.beltavio.android.gps.push.logIn
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The live server channel: in the foreground LongPollingChannel subscribes on the stand-in's
 * channel; a graph_sync message starts a sync, a tracker_status message stores the position; in
 * the background the channel stops.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class LongPollingChannelTest {

    private val anna = "anna${unique}@example.com"
    private val berta = "berta${unique}@example.com"
    private val trk = "TRK$unique"

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Joins through tracker to find this test's device by hw_id, and answers null while no
     * position row exists.
     */
    private fun storedPosition(): String? = SqlBriteDatabase.database
        .query("SELECT p.latlong FROM device_pos_report p JOIN tracker t ON p.parentid = t._id WHERE t.hw_id = ?", trk)
        .use { if (it.moveToFirst()) it.getString(0) else null }

    /**
     * Only lat and lng change between calls, so each step looks for its own latitude in the stored
     * latlong text.
     */
    private fun position(lat: Double, lng: Double) =
        callBackend("POST", "_admin/position", """{"tracker":"$trk","lat":$lat,"lng":$lng,"accuracy":8}""")

    @Test
    fun inTheForegroundTheChannelStoresPositionsAndStartsSyncsAndInTheBackgroundItStops() {
        runInitProviders(app)
        logIn(anna)
        callBackend("POST", "_admin/tracker", """{"email":"$anna","hw_id":"$trk","pet_name":"Bello","pet_type":"DOG"}""")
        position(47.1, 8.1)
        val start = Robolectric.buildActivity(GpsAppStartActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        awaitSync()
        val channel = MyApplication.instance.channelModule.channel
        idleUntil(10000) { channel.channelStatusRelay.value == ChannelStatus.Status.SUBSCRIBED }
        assertEquals(ChannelStatus.Status.SUBSCRIBED, channel.channelStatusRelay.value)

        position(47.2, 8.2)
        idleUntil(5000) { storedPosition()?.contains("47.2") == true }
        assertEquals(true, storedPosition()?.contains("47.2"))

        val workManager = WorkManager.getInstance(app)
        // single() needs exactly one sync work entry here, so any different id later shows that
        // the channel queued another sync.
        val before = workManager.getWorkInfosForUniqueWork("sync").get().single().id
        callBackend("POST", "_admin/graph_sync", """{"email":"$anna"}""")
        idleUntil(5000) { workManager.getWorkInfosForUniqueWork("sync").get().any { it.id != before } }
        assertNotEquals(before, workManager.getWorkInfosForUniqueWork("sync").get().last().id)
        awaitSync()

        // going to the background stops the channel (and starts a sync of its own)
        start.pause().stop()
        awaitSync()
        position(47.3, 8.3)
        // Nothing signals a position that never arrives, so the looper runs for two seconds before
        // the check.
        idleUntil(2000) { false }
        // The check expects false, not null, so it fails as well when no position is stored at
        // all.
        assertEquals(false, storedPosition()?.contains("47.3"))
    }
}
