/*
 * Adds a jsonAdapter factory to InAppPurchaseRequest's companion that builds an
 * InAppPurchaseRequestJsonAdapter from the given Moshi.
 */
@file:JvmName("InAppPurchaseRequestJsonAdapterKt")

package com.beltavio.android.network.requests.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun InAppPurchaseRequest.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<InAppPurchaseRequest> =
  InAppPurchaseRequestJsonAdapter(moshi)
