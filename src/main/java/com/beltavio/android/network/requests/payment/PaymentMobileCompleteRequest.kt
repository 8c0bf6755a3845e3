/*
 * Carries the reference and purchase_data strings for completing a mobile payment. Both are
 * required and non-null, and Moshi codegen builds the adapter for it.
 */
package com.beltavio.android.network.requests.payment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentMobileCompleteRequest(
        @Json(name = "reference")
        val reference: String,
        @Json(name = "purchase_data")
        val purchaseData: String
)
