/*
 * Finds a field entry by column name and reads the "_id" column as a Long.
 */
package com.beltavio.android.mirada.data

fun Map<DatabaseGraph.Field, Any?>.findByName(name: String): Map.Entry<DatabaseGraph.Field, Any?>? =
    asSequence().find { it.key.name == name }

val Map<DatabaseGraph.Field, Any?>.id: Long
    get() = findByName("_id")!!.value.toString().toLong()
