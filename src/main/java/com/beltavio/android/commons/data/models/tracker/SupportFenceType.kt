/*
 * Parses the fence types a tracker supports from a JSON array of strings, using one Moshi adapter
 * created with the companion object.
 */
package com.beltavio.android.commons.data.models.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

enum class SupportFenceType(val representation: String) {
    CIRCLE("CIRCLE"), RECTANGLE("RECTANGLE"), WIFI("WIFI");

    companion object {
        private val stringListAdapter: JsonAdapter<List<String>> =
            Moshi.Builder().build().adapter(Types.newParameterizedType(List::class.java, String::class.java))

        /**
         * Null input, malformed JSON and a JSON null all give an empty list, never null.
         */
        fun fromJsonString(jsonString: String?) = try {
            jsonString?.let {
                // Unknown entries are dropped, so ["CIRCLE","HEX"] gives [CIRCLE].
                stringListAdapter.fromJson(it)?.mapNotNull { fromString(it) }
            }
        } catch (e: Exception) {
            null
        } ?: emptyList()

        /**
         * Exact, case-sensitive match, so "circle" yields null.
         */
        fun fromString(representation: String?) =
            values().firstOrNull { it.representation == representation }
    }
}
