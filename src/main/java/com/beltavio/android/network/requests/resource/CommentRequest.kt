/*
 * Request body with two required strings, message and language, written under the JSON keys of the
 * same names.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class CommentRequest(
  @Json(name = "message")
  public val message: String,
  @Json(name = "language")
  public val language: String
)
