/*
 * Holds an object's id, version and type, read from the JSON keys _id, _version and _type.
 */
package com.beltavio.android.network.responses.obj

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ObjectResponse(
    @Json(name = "_id")
    val id: String,
    @Json(name = "_version")
    val version: String,
    @Json(name = "_type")
    val type: String
)
