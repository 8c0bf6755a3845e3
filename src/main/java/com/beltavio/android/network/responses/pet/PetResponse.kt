/*
 * Holds one pet record from the server, mapping the underscore-prefixed JSON keys to id, version
 * and type. details may be null and carries only a name.
 */
package com.beltavio.android.network.responses.pet

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PetResponse(
    @Json(name = "_id")
    val id: String,
    @Json(name = "_version")
    val version: String,
    @Json(name = "_type")
    val type: String,
    @Json(name = "details")
    val details: Details?,
    @Json(name = "read_only")
    val readOnly: Boolean
) {
    @JsonClass(generateAdapter = true)
    data class Details(
        @Json(name = "name")
        val name: String
    )
}
