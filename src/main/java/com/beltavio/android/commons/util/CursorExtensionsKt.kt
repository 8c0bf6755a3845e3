/*
 * Extension helpers for Android Cursor. The mapping functions read rows and then close the cursor
 * through use, so a cursor passed to them cannot be used again. mapToOne and mapToOneOrNull both
 * go through mapToNullableOne, which reads only the first row. The getters that take a column name
 * look up its index with getColumnIndexOrThrow before each read.
 */
@file:JvmName("CursorExtensionsKt")

package com.beltavio.android.commons.util

import android.database.Cursor

/**
 * Util functions for [Cursor]
 */

@Deprecated("use mapToList")
fun Cursor?.createSequence(): Sequence<Cursor> {
    // The sequence ends when the receiver is null or moveToNext returns false, and it does not
    // close the cursor. Every element is the same cursor object, so each row must be read before
    // the next element is requested.
    return generateSequence { if (this != null && this.moveToNext()) this else null }
}

fun <T> Cursor.mapToList(mapper: (Cursor) -> T?): List<T> =
    use {
        // The sequence is lazy, so the mapper reads each row before the next moveToNext call. Rows
        // for which the mapper returns null are dropped, and use closes the cursor even if the
        // mapper throws.
        generateSequence { this.takeIf { moveToNext() } }
            .mapNotNull(mapper)
            .toList()
    }

/**
 * The cast does not check for null, so a null from the mapper or the default is returned
 * unchanged.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Cursor.mapToOne(lazyDefault: (() -> T)? = null, mapper: (Cursor) -> T?): T =
    mapToNullableOne(lazyDefault, mapper) as T

/**
 * The default returns null, so an empty cursor gives null instead of NoRowException.
 */
fun <T> Cursor.mapToOneOrNull(mapper: (Cursor) -> T?): T? =
    mapToNullableOne({ null }, mapper)

/**
 * Maps the first row with [mapper]. Without a row, [lazyDefault] is used or [NoRowException] is thrown if it is null.
 */
fun <T> Cursor.mapToNullableOne(lazyDefault: (() -> T?)? = null, mapper: (Cursor) -> T?): T? =
    use {
        // Only the first row is mapped, and any later rows are ignored.
        if (moveToFirst()) {
            mapper(this)
        } else {
            (lazyDefault ?: throw NoRowException()).invoke()
        }
    }

fun Cursor.getBoolean(columnIndex: Int): Boolean {
    // Any nonzero value, such as 2 or -1, reads as true.
    return getInt(columnIndex) != 0
}

fun Cursor.getBoolean(columnName: String): Boolean {
    return getInt(getColumnIndexOrThrow(columnName)) != 0
}

/**
 * Throws IllegalArgumentException when the column does not exist, as do the other getters that
 * take a column name.
 */
fun Cursor.getString(columnName: String): String? {
    return getString(getColumnIndexOrThrow(columnName))
}

fun Cursor.getInt(columnName: String): Int {
    return getInt(getColumnIndexOrThrow(columnName))
}

fun Cursor.getDouble(columnName: String): Double {
    return getDouble(getColumnIndexOrThrow(columnName))
}

fun Cursor.getFloat(columnName: String): Float {
    return getFloat(getColumnIndexOrThrow(columnName))
}

fun Cursor.getLong(columnName: String): Long {
    return getLong(getColumnIndexOrThrow(columnName))
}

fun Cursor.getShort(columnName: String): Short {
    return getShort(getColumnIndexOrThrow(columnName))
}

fun Cursor.getStringOrEmpty(columnIndex: Int): String {
    // A SQL NULL or null column value becomes "".
    return getString(columnIndex) ?: ""
}

fun Cursor.getStringOrEmpty(columnName: String): String {
    return getString(columnName) ?: ""
}
