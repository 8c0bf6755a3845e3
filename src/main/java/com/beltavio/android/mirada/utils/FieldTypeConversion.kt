package com.beltavio.android.mirada.utils

import com.beltavio.android.mirada.data.DatabaseGraph

/**
 * Turns column values into the text the browser shows and edits, and edited text back into the
 * value to store: TEXT, REAL and INTEGER stay text (SQLite converts them by the column's type),
 * BLOB is written as hexadecimal digits.
 */
object FieldTypeConversion {

    fun toString(fieldType: DatabaseGraph.Field.Type, value: Any?): String =
        when {
            value == null -> ""
            fieldType == DatabaseGraph.Field.Type.BLOB && value is ByteArray ->
                value.joinToString("") { String.format("%02x", it) }
            else -> value.toString()
        }

    fun fromString(fieldType: DatabaseGraph.Field.Type, value: String): Any =
        when (fieldType) {
            DatabaseGraph.Field.Type.BLOB ->
                value.trim().chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            else -> value
        }
}
