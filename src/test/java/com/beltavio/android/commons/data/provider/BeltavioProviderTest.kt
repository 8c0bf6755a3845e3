package com.beltavio.android.commons.data.provider

import android.database.sqlite.SQLiteDatabase
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.models.pet.PetDetailModel
import com.beltavio.android.commons.data.models.pet.PetModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The content provider creates its database from the merged schema on a fresh install, and a pet
 * written through DatabaseService reads back through the provider.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class BeltavioProviderTest {

    @Test
    fun freshInstallHasTheWholeSchemaAndAPetWrittenThroughDatabaseServiceReadsBack() {
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.query(BeltavioContent.pet.CONTENT_URI, BeltavioContent.pet.PROJECTION, null, null, null)!!.use {
            assertEquals(0, it.count)
        }
        val file = app.getDatabasePath(BeltavioProvider.DATABASE_NAME)
        val tables = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
            }
        }
        val schema = BeltavioContent::class.java.declaredClasses
            .mapNotNull { runCatching { it.getField("TABLE_NAME").get(null) as String }.getOrNull() }
            .filter { it != BeltavioContent.Raw.TABLE_NAME }
        assertEquals(40, schema.size)
        assertEquals(emptySet<String>(), schema.toSet() - tables)

        val petId = DatabaseService.getInstance().`object`.insert(PetModel())
        DatabaseService.getInstance().`object`.insert(PetDetailModel().apply {
            name = "Bello"
            pet_type = "DOG"
            parentId = petId
        })
        app.contentResolver.query(BeltavioContent.pet_detail.CONTENT_URI, arrayOf("name", "pet_type"),
            "parentid = ?", arrayOf(petId.toString()), null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("Bello", it.getString(0))
            assertEquals("DOG", it.getString(1))
        }
        assertEquals("Bello", DatabaseService.getInstance().pet.getPetName(petId))
    }
}
