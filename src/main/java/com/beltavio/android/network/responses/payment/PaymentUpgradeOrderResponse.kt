/*
 * Holds the subscription strings returned for an upgrade order.
 */
package com.beltavio.android.network.responses.payment

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentUpgradeOrderResponse(
        val subscriptions: List<String>
    )
