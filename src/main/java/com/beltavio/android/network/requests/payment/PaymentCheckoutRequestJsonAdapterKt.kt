/*
 * Adds a jsonAdapter factory to PaymentCheckoutRequest's companion that returns a new
 * PaymentCheckoutRequestJsonAdapter bound to the given Moshi.
 */
@file:JvmName("PaymentCheckoutRequestJsonAdapterKt")

package com.beltavio.android.network.requests.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun PaymentCheckoutRequest.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<PaymentCheckoutRequest> =
  PaymentCheckoutRequestJsonAdapter(moshi)
