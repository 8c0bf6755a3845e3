/*
 * Holds the single boolean that a JSON reply carries under the will_be_contacted_by_support key.
 */
package com.beltavio.android.network.responses.devicetest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendTestResultResponse(
        @Json(name = "will_be_contacted_by_support") val isFeedBackAvailable: Boolean
)
