package com.beltavio.android.commons.data.provider

import android.database.sqlite.SQLiteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.utils.app.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's database: what an older install left is carried over when the app opens it. */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class BeltavioProviderTest {

    @Test
    fun trackersOfAnInstallAtVersion39KeepTheirRowsAfterTheUpgrade() {
        val app = RuntimeEnvironment.getApplication()
        BeltavioProvider.DatabaseHelper(app, "old.db").writableDatabase.close()
        // the tracker table as version 39 had it: every column but supported_geofence_types
        val old = BeltavioContent.tracker.Columns.values().dropLast(1)
        SQLiteDatabase.openDatabase(app.getDatabasePath("old.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            db.execSQL("DROP TABLE tracker")
            db.execSQL("CREATE TABLE tracker (_id integer PRIMARY KEY AUTOINCREMENT, " +
                old.drop(1).joinToString { "${it.getName()} ${it.getType()}" } + ")")
            db.execSQL("INSERT INTO tracker (_remoteId, hw_id, lastSyncTime) VALUES ('TRK1', 'TRK1', 12.5)")
            db.version = 39
        }

        BeltavioProvider.DatabaseHelper(app, "old.db").writableDatabase.use { db ->
            assertEquals(BeltavioProvider.DATABASE_VERSION, db.version)
            db.rawQuery("SELECT _remoteId, hw_id, lastSyncTime, supported_geofence_types FROM tracker", null).use {
                assertEquals(1, it.count)
                it.moveToFirst()
                assertEquals("TRK1", it.getString(0))
                assertEquals("TRK1", it.getString(1))
                assertEquals(12.5, it.getDouble(2), 0.0)
                assertEquals("", it.getString(3))
            }
        }
    }
}
