/*
 * Maps the tracker activation status JSON object, and @JsonClass lets Moshi generate its adapter.
 * status must be present and non-null, while the other four fields may be null.
 */
package com.beltavio.android.network.responses.payment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrackerActivationStatusResponse(
    @Json(name = "status")
    val status: String,
    @Json(name = "subscription_id")
    val subscriptionId: String?,
    @Json(name = "user_id")
    val userId: String?,
    @Json(name = "user_mail")
    val userMail: String?,
    @Json(name = "gift_box")
    val isGiftBox: Boolean?
)
