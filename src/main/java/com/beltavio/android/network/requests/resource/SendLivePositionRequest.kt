/*
 * Carries one position sample: latitude and longitude as Float plus a Long timestamp, each under a
 * JSON key of the same name.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SendLivePositionRequest(
  @Json(name = "latitude")
  public val latitude: Float,
  @Json(name = "longitude")
  public val longitude: Float,
  @Json(name = "timestamp")
  public val timestamp: Long
) {
  /**
   * Keeps the usual data-class shape, for example SendLivePositionRequest(latitude=1.5,
   * longitude=2.0, timestamp=100).
   */
  public override fun toString(): String = buildString {
    append("SendLivePositionRequest")
    append('(')
    append("latitude=")
    append(latitude)
    append(", ")
    append("longitude=")
    append(longitude)
    append(", ")
    append("timestamp=")
    append(timestamp)
    append(')')
  }
}
