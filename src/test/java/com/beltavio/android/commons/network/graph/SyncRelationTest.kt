package com.beltavio.android.commons.network.graph

import android.content.ContentValues
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.network.graph.data.SyncInfo
import com.beltavio.android.commons.network.graph.sync.objects.SyncRelation
import com.beltavio.android.commons.network.metadata.Metadata
import com.beltavio.android.gps.R
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.Constants
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * One sync step against a local server: the user's relations are fetched, and a pet the server
 * lists but the device lacks is fetched in bulk and stored as a local row under the user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class SyncRelationTest {

    private val server = MockWebServer()
    private val bulkBodies = mutableListOf<String>()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path
                return when {
                    path.endsWith("/user/u1/trackable_objects") ->
                        MockResponse().setBody("""[{"_id":"p1","_version":"7","_type":"pet"}]""")
                    path.endsWith("/bulk?schema=flat") -> {
                        bulkBodies.add(request.body.readUtf8())
                        MockResponse().setBody("""[{"_id":"p1","_version":"7","_type":"pet","device_id":"t1","read_only":0}]""")
                    }
                    else -> MockResponse().setBody("[]")
                }
            }
        }
        server.start()
        System.setProperty(Constants.LOCAL_SERVER_PROPERTY, server.url("/").toString())
        BeltavioRetrofit.sInstance = null
        Metadata.setSelectiveSync(R.raw.sync)
    }

    @After
    fun tearDown() {
        System.clearProperty(Constants.LOCAL_SERVER_PROPERTY)
        BeltavioRetrofit.sInstance = null
        server.shutdown()
    }

    @Test
    fun petListedByTheServerBecomesALocalRowOfTheUser() {
        val db = SqlBriteDatabase.database
        val userId = db.insert("user", ContentValues().apply {
            put("_remoteId", "u1")
            put("_version", "3")
        })

        Observable.merge(
            SyncRelation.sync(
                SyncInfo.TableInfo("", "user"),
                SyncInfo.ObjectInfo(userId, "u1", "3"),
                SyncInfo.ParentInfo(0, null),
                SyncInfo.Options().apply { recursive = false }
            )
        ).timeout(20, TimeUnit.SECONDS).blockingSubscribe()

        assertEquals(1, bulkBodies.size)
        assertEquals("p1", JSONArray(bulkBodies[0]).getJSONObject(0).getString("_id"))
        db.query("SELECT _remoteId, _version, device_id, parentid, parenttype FROM pet").use {
            assertEquals(1, it.count)
            assertTrue(it.moveToFirst())
            assertEquals("p1", it.getString(0))
            assertEquals("7", it.getString(1))
            assertEquals("t1", it.getString(2))
            assertEquals(userId, it.getLong(3))
            assertEquals("user", it.getString(4))
        }
    }
}
