/*
 * Upload response fields: id, type, version and two URLs, each a required string under the JSON
 * key named in its annotation.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResourceUploadResponse(
    @Json(name = "_id") val id: String,
    @Json(name = "_type") val type: String,
    @Json(name = "_version") val version: String,
    @Json(name = "upload_url") val uploadUrl: String,
    @Json(name = "request_url") val requestUrl: String
)
