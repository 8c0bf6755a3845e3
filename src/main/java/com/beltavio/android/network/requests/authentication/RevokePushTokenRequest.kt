/*
 * Carries the mobile_id value, serialized by Moshi, for revoking a push token.
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class RevokePushTokenRequest(
  @Json(name = "mobile_id")
  val mobileId: String
)
