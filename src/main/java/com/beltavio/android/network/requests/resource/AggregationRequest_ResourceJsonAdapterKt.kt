/*
 * Gives the companion of AggregationRequest.Resource a jsonAdapter(moshi) extension that returns
 * an AggregationRequest_ResourceJsonAdapter built from that Moshi.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

@Suppress(
  names = ["LocalVariableName", "RedundantExplicitType", "LocalVariableType"]
)
public fun AggregationRequest.Resource.Companion.jsonAdapter(moshi: Moshi):
    JsonAdapter<AggregationRequest.Resource> = AggregationRequest_ResourceJsonAdapter(moshi)
