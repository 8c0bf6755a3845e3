package com.beltavio.android.commons.data.dbaccess

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

enum class UserRole(val representation: String) {

    DEMO("DEMO"),
    USER("USER");

    companion object {
        /**
         * Built lazily, on the first call to fromJson.
         */
        private val jsonAdapter: JsonAdapter<List<String>?> by lazy {
            Moshi.Builder().build().adapter(
                Types.newParameterizedType(
                    List::class.java,
                    String::class.java
                )
            )
        }

        /**
         * Matches ignoring case, so "demo" gives DEMO. Null or unknown strings give null.
         */
        fun from(representation: String?): UserRole? =
            values().firstOrNull { it.representation.equals(representation, ignoreCase = true) }

        /**
         * Converts json string to a collection of UserRoles. If the parsed roles collection are null resolves an empty list.
         */
        fun fromJson(jsonString: String?): List<UserRole> {
            val roles: List<String>? = try {
                jsonString?.let(jsonAdapter::fromJson)
            } catch (e: Exception) {
                // unparsable roles are treated as none
                null
            }
            // Unknown role names are dropped rather than failing, so ["demo", "OTHER"] yields
            // [DEMO].
            return roles?.mapNotNull(::from) ?: emptyList()
        }
    }
}
