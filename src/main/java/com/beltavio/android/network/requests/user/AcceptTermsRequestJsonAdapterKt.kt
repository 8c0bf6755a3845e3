/*
 * Exposes the adapter through the companion, building a new AcceptTermsRequestJsonAdapter from the
 * given Moshi on each call.
 */
@file:JvmName("AcceptTermsRequestJsonAdapterKt")

package com.beltavio.android.network.requests.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun AcceptTermsRequest.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<AcceptTermsRequest> {
    return AcceptTermsRequestJsonAdapter(moshi)
}
