/*
 * Opens an SQLite file and lists its tables, minus bookkeeping tables and "raw"; the graph is
 * built lazily from that list.
 */
package com.beltavio.android.mirada.data

import android.database.sqlite.SQLiteDatabase
import java.io.File

class MiradaDatabase(val file: File) {

    private val filterTables = listOf("sqlite_sequence", "android_metadata", "raw")
    private val TABLE_LIST_QUERY = "SELECT name FROM sqlite_master WHERE type='table'"

    val database: SQLiteDatabase by lazy { SQLiteDatabase.openOrCreateDatabase(file, null ) }
    val graph: DatabaseGraph by lazy { DatabaseGraph.create(database, allTables) }
    /**
     * This runs in the constructor and opens the database, so it must stay below filterTables and
     * the query, which are still null before that.
     */
    val allTables = database.rawQuery(TABLE_LIST_QUERY, null).use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor else null }
            .map { it.getString(it.getColumnIndex("name")) }
            .filterNot { filterTables.contains(it) }
            .toList()
    }
}
