/*
 * Gives Java callers a class named AggregationRequest_LikesJsonAdapterKt whose jsonAdapter builds
 * a new Likes adapter on each call.
 */
@file:JvmName("AggregationRequest_LikesJsonAdapterKt")

package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.resource.AggregationRequest.Likes

public fun Likes.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<Likes> =
    AggregationRequest_LikesJsonAdapter(moshi)
