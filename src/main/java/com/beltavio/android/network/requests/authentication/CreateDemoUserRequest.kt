/*
 * Request body carrying one required language string, serialized under the JSON key "language".
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateDemoUserRequest(@Json(name = "language") val language: String)
