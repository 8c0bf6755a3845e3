package com.beltavio.android.gps.features.geofence

import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.utils.app.MyApplication
import android.content.ContentValues
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.geofence.overview.repository.GeofenceOverviewRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Job 26, copy a geofence to another tracker: the copy is a new local geofence of the target
 * tracker, without the source's remote id but naming it as its source; the source stays as it was.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class CopyGeofenceTest {

    @Test
    fun copyIsNewFenceOfTargetTrackerNamingItsSource() {
        val db = SqlBriteDatabase.database
        val source = db.insert("tracker", ContentValues().apply { put("_remoteId", "T1") })
        val target = db.insert("tracker", ContentValues().apply { put("_remoteId", "T2") })
        db.insert("tracker", ContentValues().apply { putNull("_remoteId") })
        val fence = db.insert("geofence", ContentValues().apply {
            put("_remoteId", "G1"); put("parentid", source); put("parenttype", "tracker")
            put("name", "Garden"); put("shape", "CIRCLE"); put("coords", "[[47.1,8.5]]"); put("radius", 120.0)
        })
        val repository = GeofenceOverviewRepository(db, LocatorDatabaseService.getInstance()) {}

        assertEquals(setOf(source, target), repository.getTrackerInfos().keys)
        repository.copyGeofence(target, fence)

        db.query("SELECT _id, _remoteId, name, radius, source_geofence_id FROM geofence WHERE parentid = ?", target.toString()).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertNotEquals(fence, it.getLong(0))
            assertEquals("", it.getString(1) ?: "")
            assertEquals("Garden", it.getString(2))
            assertEquals(120.0, it.getDouble(3), 0.0)
            assertEquals("G1", it.getString(4))
        }
        assertEquals(1, LocatorDatabaseService.getInstance().geofence.getNumberOfGeofenceTotal(source))
    }
}
