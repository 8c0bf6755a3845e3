package com.beltavio.android.mirada.data

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.beltavio.android.mirada.utils.FieldTypeConversion

import java.util.LinkedList
import java.util.Locale

class DatabaseGraph(val database: SQLiteDatabase, tables: List<String>) {
    class Field(val name: String, _fieldType: String) {
        enum class Type {TEXT, REAL, INTEGER, BLOB}
        /**
         * The declared column type must be TEXT, REAL, INTEGER or BLOB in any letter case:
         * "integer" becomes INTEGER, but a type such as VARCHAR makes valueOf throw
         * IllegalArgumentException.
         */
        val fieldType: Type = Type.valueOf(_fieldType.uppercase(Locale.US))
    }

    data class GraphInfo(val name: String, val id: Long)

    inner class Table(val name: String) {
        val fields = mutableListOf<Field>()
        private val childTables = mutableListOf<Table>()
        var parentTable: String? = null

        /**
         * Reads the cursor's current row, so the caller must position it first. INTEGER columns
         * are read with getInt, as 32-bit values.
         */
        fun cursorToValue(cursor: Cursor): Map<Field, Any?> = fields.map { field ->
            val value: Any? = when (field.fieldType) {
                Field.Type.REAL -> cursor.getDouble(cursor.getColumnIndex(field.name))
                Field.Type.TEXT -> cursor.getString(cursor.getColumnIndex(field.name))
                Field.Type.BLOB -> cursor.getBlob(cursor.getColumnIndex(field.name))
                Field.Type.INTEGER -> cursor.getInt(cursor.getColumnIndex(field.name))
            }
            field to value
        }.toMap()

        fun addChildTable(table: Table): Boolean = childTables.add(table)

        fun addField(field: Field): Boolean = fields.add(field)

        fun delete(id: Long): Int = database.delete(name, "_id = ?", arrayOf("$id"))

        fun edit(id: Long, key: String, value: String) {
            val contentValue = ContentValues()

            // first throws NoSuchElementException when key is not one of this table's columns.
            val kv = fields.first { it.name == key }
            val fieldType = kv.fieldType

            val newValue = FieldTypeConversion.fromString(fieldType, value)

            // Each branch's cast must match the runtime type fromString returns for that field
            // type, or a ClassCastException is thrown before anything is written.
            when (fieldType) {
                Field.Type.TEXT -> {
                    val localValue = newValue as String
                    contentValue.put(key, localValue)
                }
                Field.Type.REAL -> {
                    val localValue = newValue as String
                    contentValue.put(key, localValue)
                }
                Field.Type.BLOB -> {
                    val localValue = newValue as ByteArray
                    contentValue.put(key, localValue)
                }
                Field.Type.INTEGER -> {
                    val localValue = newValue as String
                    contentValue.put(key, localValue)
                }
            }

            database.update(name, contentValue, "_id=${id}", null)
        }

        /**
         * Gives one entry per child table, even when that table has no rows whose parentid equals
         * id.
         */
        fun getChildren(id: Long): List<Pair<String, List<GraphInfo>>> = childTables.map { childTable ->
            database.rawQuery("SELECT _id FROM ${childTable.name} WHERE parentid='$id'", null).use { c ->
                val l = generateSequence { if (c.moveToNext()) c else null }.map {
                    GraphInfo(childTable.name, it.getLong(0))
                }.toList().sortedBy { it.name }
                childTable.name to l
            }
        }

        fun getRecordCount(): Int = database.rawQuery("SELECT COUNT(*) FROM $name", null).use { c ->
            c.moveToFirst()
            c.getInt(0)
        }


        /**
         * Returns the path from the topmost ancestor down to this row. For example, row 7 whose
         * parentid is 3, in a parent table that has no parent of its own, yields [(parent, 3),
         * (this, 7)].
         */
        fun getRelationGraph(id: Long): List<GraphInfo> {
            var table = this
            val relationGraph = LinkedList<GraphInfo>()

            var d = id
            relationGraph.addFirst(GraphInfo(name, d))
            // The walk stops at a table whose parentTable is null or empty. Each parent row must
            // exist, because reading from an empty cursor throws.
            while (table.parentTable?.isNotEmpty() ?: false) {
                val parentId: Long = database.rawQuery("SELECT parentid FROM ${table.name} WHERE _id=$d", null).use { c ->
                    c.moveToFirst()
                    c.getLong(0)
                }

                table = getTableByName(table.parentTable!!)

                database.rawQuery("SELECT _id FROM ${table.name} WHERE _id=$parentId", null).use { c ->
                    c.moveToFirst()
                    d = c.getLong(0)
                    relationGraph.addFirst(GraphInfo(table.name, d))
                }
            }
            return relationGraph
        }

        /**
         * If no row has this id, moveToFirst returns false and cursorToValue fails when it reads a
         * column.
         */
        fun query(id: Long): Map<Field, Any?> = database.rawQuery("SELECT * FROM $name WHERE _id=$id", null).use { c ->
            c.moveToFirst()
            cursorToValue(c)
        }

        fun queryAll(): List<Map<Field, Any?>> = database.rawQuery("SELECT * FROM $name", null).use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map { cursorToValue(it) }.toList()
        }
    }

    private val tableMap: Map<String, Table>

    init {
        tableMap = tables.map { table ->
            database.rawQuery("PRAGMA table_info($table)", null).use { c ->
                val t = Table(table)

                generateSequence { if (c.moveToNext()) c else null }
                    .map {
                        Field(
                            c.getString(c.getColumnIndex("name")),
                            c.getString(c.getColumnIndex("type"))
                        )
                    }
                    .forEach { f ->
                        t.addField(f)
                        // a "parenttype" column names the table this one is a child of
                        if (f.name == "parenttype") {
                            // Only the first non-null parenttype value is read, so a table gets at
                            // most one parent table. If there are no such rows, parentTable stays
                            // null.
                            database.rawQuery("SELECT parenttype FROM $table WHERE parenttype IS NOT NULL LIMIT 1", null)
                                .use { c ->
                                    if (c.count == 0) return@use
                                    c.moveToFirst()
                                    t.parentTable = c.getString(0)
                                }
                        }
                    }

                t
            }
        }.associateBy { it.name }

        // Linking waits until every table is built so that each parent can be looked up. A parent
        // name missing from tables makes the !! throw.
        tableMap.values.filter { !it.parentTable.isNullOrBlank() }.forEach {
            tableMap[it.parentTable!!]!!.addChildTable(it)
        }
    }

    /**
     * Throws NullPointerException for a name that was not passed to the constructor.
     */
    fun getTableByName(tableName: String): Table = tableMap[tableName]!!

    fun getTableMap(): Map<String, Table> = tableMap

    companion object {
        var cache: DatabaseGraph? = null

        /**
         * Returns cache whenever it is set, ignoring the given arguments. Otherwise it builds a
         * new graph and does not store it.
         */
        fun create(database: SQLiteDatabase, allTables: List<String>): DatabaseGraph = cache ?: DatabaseGraph(
            database,
            allTables
        )
    }
}
