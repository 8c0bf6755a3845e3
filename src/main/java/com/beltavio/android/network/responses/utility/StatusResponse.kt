/*
 * A Moshi-mapped status payload: a string list under "apps" and a string-to-string map under
 * "messages".
 */
package com.beltavio.android.network.responses.utility

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatusResponse(
  @Json(name = "apps")
  val apps: List<String>,
  @Json(name = "messages")
  val messages: Map<String, String>
)
