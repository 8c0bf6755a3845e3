/*
 * Exposes the Comments adapter as AggregationRequest.Comments.jsonAdapter(moshi). Each call builds
 * a new adapter instance.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun AggregationRequest.Comments.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<AggregationRequest.Comments> = AggregationRequest_CommentsJsonAdapter(moshi)
