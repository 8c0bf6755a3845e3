package com.beltavio.android.commons.network.graph

import android.content.ContentValues
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.network.graph.data.SyncInfo
import com.beltavio.android.commons.network.graph.sync.objects.SyncRelation
import com.beltavio.android.commons.network.metadata.Metadata
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * One sync step against the backend stand-in: the user's relations are fetched, and a pet it
 * lists but the device lacks is fetched in bulk and stored as a local row under the user.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class SyncRelationTest {

    @Test
    fun petListedByTheServerBecomesALocalRowOfTheUser() {
        val remoteUser = backend.addAccount("anna@example.com", "secret12", "Anna", "Berg")
        backend.addTracker("anna@example.com", "ABC1234", "TG4", "Bello", "DOG")
        val network = BeltavioRetrofit.getInstance()
        network.token = network.authenticationApi
            .loginUser(LoginBeltavioRequest(platformToken = "secret12", platformEmail = "anna@example.com")).blockingGet().token
        // Reading the user object needs the token set on the line before.
        val version = network.objectApi.getObjectOfType("user", remoteUser).blockingGet().getString("_version")
        // The selective-sync metadata is loaded from R.raw.sync before SyncRelation runs.
        Metadata.setSelectiveSync(R.raw.sync)
        val db = SqlBriteDatabase.database
        val userId = db.insert("user", ContentValues().apply {
            put("_remoteId", remoteUser)
            put("_version", version)
        })

        // The user row has no parent, hence ParentInfo(0, null); the 20-second timeout makes a
        // step that never completes fail instead of blocking the test.
        Observable.merge(
            SyncRelation.sync(
                SyncInfo.TableInfo("", "user"),
                SyncInfo.ObjectInfo(userId, remoteUser, version),
                SyncInfo.ParentInfo(0, null),
                SyncInfo.Options().apply { recursive = false }
            )
        ).timeout(20, TimeUnit.SECONDS).blockingSubscribe()

        db.query("SELECT device_id, parentid, parenttype FROM pet").use {
            assertEquals(1, it.count)
            assertTrue(it.moveToFirst())
            assertEquals("ABC1234", it.getString(0))
            // The parent is the local row id returned by insert, not the remote id.
            assertEquals(userId, it.getLong(1))
            assertEquals("user", it.getString(2))
        }
    }
}
