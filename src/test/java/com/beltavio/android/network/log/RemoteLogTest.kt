package com.beltavio.android.network.log

import com.beltavio.android.gps.BuildConfig
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.addAccount
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Remote logging: what the app hands SLog goes gzip'd to the stand-in, as far as the stand-in's log
 * filters let it. ServerLogService fetches them once per process, in its first round a second after
 * the app's first log line, so they are on the stand-in before the app starts (each test class runs
 * in a JVM of its own).
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class RemoteLogTest {

    companion object {
        private const val FILTERS = "logging.filter." + BuildConfig.APPLICATION_ID

        @BeforeClass
        @JvmStatic
        fun setFilters() {
            // the sync's classes from WARNING on, the sync schema's from DEFAULT on, errors from anywhere
            val filters = """WARNING:com\.beltavio\.android\.commons\.network\.graph\..*;DEFAULT:com\.beltavio\.android\.commons\.network\.metadata\..*;ERROR:.*"""
            callBackend("PUT", "_admin/config", JSONObject().put(FILTERS, filters).toString())
        }

        @AfterClass
        @JvmStatic
        fun clearFilters() {
            callBackend("PUT", "_admin/config", JSONObject().put(FILTERS, JSONObject.NULL).toString())
        }
    }

    private fun events(kind: String): List<JSONObject> = JSONArray(callBackend("GET", "_admin/events")).let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.filter { it.getString("kind") == kind }
    }

    /** The messages of the log batches the stand-in got (gunzipped there), logged from [since] (seconds) on. */
    private fun sent(since: Double): List<String> = events("logs").flatMap { batch ->
        batch.getJSONObject("body").getJSONArray("messages").let { m -> (0 until m.length()).map { m.getJSONObject(it) } }
    }.filter { it.getDouble("timestamp") >= since }.map { it.getString("message") }

    @Test
    fun theSyncsLogReachesTheStandInAsItsFiltersLetIt() {
        // until the filters come everything goes; the lines asked about are logged after they came
        idleUntil(15000) { events("filters").isNotEmpty() }
        val since = System.currentTimeMillis() / 1000.0
        addAccount("rlog@example.com", "secret12", "Rita", "Log")
        startLoggedIn("rlog@example.com")
        // a batch goes at 50 queued lines (or every 120 s): 50 errors send on what the start and sync queued
        repeat(ServerLogService.MAX_LOG_ENTRIES) { SLog.e("flush $it") }
        idleUntil(20000) { sent(since).containsAll(listOf("grab <user> tag from json file", "flush 0")) }

        val sent = sent(since)
        // Metadata, as its filter lets DEFAULT lines
        assertTrue(sent.contains("grab <user> tag from json file"))
        // SyncService from WARNING on, not below
        assertTrue(sent.any { it.startsWith("[SYNC-STATUS] finished sync") })
        assertFalse(sent.any { it.startsWith("Graph sync completed") })
        // ApplicationDataService, which no filter names, below ERROR
        assertFalse(sent.any { it.startsWith("Sync Data setProgress") })
    }
}
