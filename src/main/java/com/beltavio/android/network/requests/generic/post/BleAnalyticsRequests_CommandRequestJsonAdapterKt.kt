@file:JvmName("BleAnalyticsRequests_CommandRequestJsonAdapterKt")

package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Returns the generated adapter for [BleAnalyticsRequests.CommandRequest].
 */
fun BleAnalyticsRequests.CommandRequest.Companion.jsonAdapter(
  moshi: Moshi
): JsonAdapter<BleAnalyticsRequests.CommandRequest> =
    BleAnalyticsRequests_CommandRequestJsonAdapter(moshi)
