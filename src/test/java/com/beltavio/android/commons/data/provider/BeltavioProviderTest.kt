/*
 * Robolectric tests of the app database under LocalBackendRunner and MyApplication. One test
 * rewrites a real database file's tracker table to an older layout, lacking the last column, and
 * marks it version 39. It then reopens the file through DatabaseHelper, which must upgrade it and
 * keep the row. The other test bulk-inserts two activity_day rows through the content resolver and
 * reads them back.
 */
package com.beltavio.android.commons.data.provider

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.utils.app.MyApplication
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The app's database: rows put in in bulk read back column for column, and what an older install
 * left is carried over when the app opens it.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class BeltavioProviderTest {

    @Test
    fun trackersOfAnInstallAtVersion39KeepTheirRowsAfterTheUpgrade() {
        val app = RuntimeEnvironment.getApplication()
        // Opening the helper once creates old.db at the current schema, so the raw open below
        // finds an existing file.
        BeltavioProvider.DatabaseHelper(app, "old.db").writableDatabase.close()
        // the tracker table as version 39 had it: every column but supported_geofence_types
        val old = BeltavioContent.tracker.Columns.values().dropLast(1)
        SQLiteDatabase.openDatabase(app.getDatabasePath("old.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            db.execSQL("DROP TABLE tracker")
            // _id is written out by hand, so drop(1) keeps the first column out of the generated
            // list; the rest keep their declared names and types.
            db.execSQL("CREATE TABLE tracker (_id integer PRIMARY KEY AUTOINCREMENT, " +
                old.drop(1).joinToString { "${it.getName()} ${it.getType()}" } + ")")
            db.execSQL("INSERT INTO tracker (_remoteId, hw_id, lastSyncTime) VALUES ('TRK1', 'TRK1', 12.5)")
            // Marking the file as version 39 makes the next DatabaseHelper open run its upgrade up
            // to DATABASE_VERSION.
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
                // The added column reads back as an empty string, not null, for a row that existed
                // before the upgrade.
                assertEquals("", it.getString(3))
            }
        }
    }

    @Test
    fun activityDaysPutInInBulkReadBackColumnForColumn() {
        val columns = BeltavioContent.activity_day.Columns.values().drop(1)
        val days = (1..2).map { day ->
            ContentValues().apply {
                // Values follow each column's type so the rows differ: day 2 gives integer 2, real
                // 2.5, blob [2, 30, -1] and text "name 2".
                for (column in columns) when (column.getType()) {
                    "integer" -> put(column.getName(), day)
                    "real" -> put(column.getName(), day + 0.5)
                    "blob" -> put(column.getName(), byteArrayOf(day.toByte(), 30, -1))
                    else -> put(column.getName(), "${column.getName()} $day")
                }
            }
        }
        val app = RuntimeEnvironment.getApplication()
        assertEquals(2, app.contentResolver.bulkInsert(BeltavioContent.activity_day.CONTENT_URI, days.toTypedArray()))

        // Ordering by local_day returns day 1 first whether that column holds 1, 1.5 or "local_day
        // 1", so rows line up with the days list.
        app.contentResolver.query(BeltavioContent.activity_day.CONTENT_URI, columns.map { it.getName() }.toTypedArray(),
            null, null, "local_day")!!.use {
            assertEquals(2, it.count)
            for (day in days) {
                it.moveToNext()
                // Blobs are compared as arrays; every other type is compared in string form, so 2
                // and 2.5 must round-trip through getString.
                columns.forEachIndexed { i, column ->
                    if (column.getType() == "blob") assertArrayEquals(day.getAsByteArray(column.getName()), it.getBlob(i))
                    else assertEquals(column.getName(), day.getAsString(column.getName()), it.getString(i))
                }
            }
        }
    }
}
