/*
 * Gives Java callers a class named AggregationRequest_OwnerJsonAdapterKt whose jsonAdapter builds
 * a new Owner adapter on each call.
 */
@file:JvmName("AggregationRequest_OwnerJsonAdapterKt")

package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.resource.AggregationRequest.Owner

public fun Owner.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<Owner> =
    AggregationRequest_OwnerJsonAdapter(moshi)
