/*
 * Gives Java callers a class named AggregationRequest_RelatedJsonAdapterKt whose jsonAdapter
 * builds a new Related adapter on each call.
 */
@file:JvmName("AggregationRequest_RelatedJsonAdapterKt")

package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.resource.AggregationRequest.Related

public fun Related.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<Related> =
    AggregationRequest_RelatedJsonAdapter(moshi)
